package blob.bank;

import blob.mixer.BankEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A bank of a library on the desk: the kind of item it holds (model) and its entries.
 */
public final class Bank {
	public final int model;
	/**
	 * Empty at construction; the caller fills it.
	 */
	public final List<BankEntry> entries = new ArrayList<>();

	public Bank(int model) {
		this.model = model;
	}
}
