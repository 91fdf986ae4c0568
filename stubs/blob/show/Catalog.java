package blob.show;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the show catalog of the host program (banks of set lists, whose places name the
 * settings file of each), which this build has no show of: it holds the banks added to it, none here.
 */
public final class Catalog {
	public final List<Bank> banks = new ArrayList<>();

	/** The entry of the id in the banks, or null. */
	public Entry find(long id) {
		for (Bank bank : banks) for (Node node : bank.entries) for (Ref ref : node.refs()) {
			Entry entry = node.resolve(ref.index).target();
			if (entry.id == id) return entry;
		}
		return null;
	}
}
