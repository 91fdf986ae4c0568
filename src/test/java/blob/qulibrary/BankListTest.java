/*
 * Builds the bank list for a Qu mixer from the first page and checks its two banks: 32 entries for
 * model 1 and 128 for model 2. Entry keys end in the entry index and the bank's model, as the
 * fifth entry and the last entry of the second bank show. The fifth entry has no third parameter,
 * and its second is not editable.
 */
package blob.qulibrary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import blob.bank.Bank;
import blob.mixer.BankEntry;
import blob.qudevice.QuPageOne;
import blob.qumixer.QuMixer;
import java.util.List;
import org.junit.jupiter.api.Test;

class BankListTest {

	@Test
	void twoBanksOfLabelledEntries() {
		List<Bank> banks = new BankList((QuMixer) new QuPageOne(null, 1).createMixer()).buildBanks();
		assertEquals(2, banks.size());
		Bank first = banks.get(0);
		assertEquals(1, first.model);
		assertEquals(32, first.entries.size());
		BankEntry entry = first.entries.get(5);
		assertEquals("512.522.5.1", entry.primary.getKey());
		assertEquals("513.523.5.1", entry.secondary.getKey());
		assertNull(entry.tertiary);
		assertFalse(entry.secondary.editable);
		Bank second = banks.get(1);
		assertEquals(2, second.model);
		assertEquals(128, second.entries.size());
		assertEquals("514.524.127.2", second.entries.get(127).tertiary.getKey());
	}
}
