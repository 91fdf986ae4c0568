/*
 * Builds two banks of label entries from the page's constants: bank 1 holds 32 entries with two
 * labels each, and bank 2 holds 128 entries with three labels each.
 */
package blob.qulibrary;

import blob.bank.Bank;
import blob.library.LibraryLoader;
import blob.mixer.BankEntry;
import blob.qumixer.QuMixer;

import java.util.ArrayList;
import java.util.List;

public final class BankList extends LibraryLoader<List<Bank>, QuMixer> {

	public BankList(QuMixer page) {
		super(page);
	}

	public List<Bank> buildBanks() {
		List<Bank> banks = new ArrayList<>();
		Bank bank = new Bank(1);
		banks.add(bank);
		for (int ch = 0; ch < 32; ch++) {
			bank.entries.add(buildEntry(ch, bank.model, false));
		}
		bank = new Bank(2);
		banks.add(bank);
		for (int ch = 0; ch < 128; ch++) {
			bank.entries.add(buildEntry(ch, bank.model, true));
		}
		return banks;
	}

	private BankEntry buildEntry(int index, int model, boolean hasThirdLabel) {
		BankEntry entry = new BankEntry();
		// Only the primary label follows settings.editable; the secondary and tertiary labels are
		// always created non-editable. All labels are formatted from the same index and model.
		entry.setPrimary(createLabel(page.constants.formatLabel0200(index, model), settings.editable));
		entry.setSecondary(createLabel(page.constants.formatLabel0201(index, model), false));
		if (hasThirdLabel) {
			entry.setTertiary(createLabel(page.constants.formatLabel0202(index, model), false));
		}
		return entry;
	}
}
