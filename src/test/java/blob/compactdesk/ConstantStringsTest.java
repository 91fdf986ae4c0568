/*
 * Checks the fixed address strings that ConstantStrings returns, alone and with channel, target
 * and index arguments, and that it has no version address.
 */
package blob.compactdesk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import blob.targets.Target;
import org.junit.jupiter.api.Test;

class ConstantStringsTest {

	@Test
	void globalChannelTargetedAndIndexedAddresses() {
		ConstantStrings constants = new ConstantStrings();
		assertEquals("5902,5916", constants.address170E());
		assertEquals("3347,3358/5", constants.address0D13(5));
		assertEquals("5632,5637/3/1", constants.address1600(3, 1));
		assertEquals("5891,0/7/2/4", constants.address1703(new Target(2, 4), 7));
		assertEquals("5899,0/7/1/4", constants.address170B(new Target(2, 4), 7));
		assertEquals("0,8480", constants.address2120());
		assertNull(constants.versionAddress());
	}

	@Test
	void indexedAddressSplitsTheIndexIntoLowAndHighByte() {
		// 0x102 splits into a low byte of 2 and a high byte of 1, which appear in that order in
		// the result.
		assertEquals("8458,0/2/1/0", new ConstantStrings().address210A(0x102));
		assertEquals("5910,0/255/255/65535", ConstantStrings.label1716());
	}
}
