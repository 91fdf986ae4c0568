package blob.qulibrary;

import blob.bank.Bank;
import blob.library.LibraryLoader;
import blob.mixer.BankEntry;
import blob.qumixer.QuMixer;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads two library banks: model 1 with 32 two-label entries and model 2 with 128 three-label
 * entries.
 */
public final class BankList extends LibraryLoader<List<Bank>, QuMixer> {

	public BankList(QuMixer page) {
		super(page);
	}

	public List<Bank> buildBanks() {
		List<Bank> smuiBanks = new ArrayList<>();
		Bank smuiBank = new Bank(1);
		smuiBanks.add(smuiBank);
		for (int ch = 0; ch < 32; ch++) {
			smuiBank.entries.add(buildBank(ch, smuiBank.model, false));
		}
		smuiBank = new Bank(2);
		smuiBanks.add(smuiBank);
		for (int ch = 0; ch < 128; ch++) {
			smuiBank.entries.add(buildBank(ch, smuiBank.model, true));
		}
		return smuiBanks;
	}

	/**
	 * Only the first label follows the editable setting; the other labels are always read-only.
	 */
	private BankEntry buildBank(int index, int model, boolean has4thLabel) {
		BankEntry smuiBank = new BankEntry();
		smuiBank.setPrimary(createLabel(page.constants.formatLabel0200(index, model), settings.editable));
		smuiBank.setSecondary(createLabel(page.constants.formatLabel0201(index, model), false));
		// The third label is formatted only for the 128-entry bank.
		if (has4thLabel) {
			smuiBank.setTertiary(createLabel(page.constants.formatLabel0202(index, model), false));
		}
		return smuiBank;
	}
}
