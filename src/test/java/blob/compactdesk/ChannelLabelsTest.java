/*
 * Checks the address and key strings that ChannelLabels builds for channels of a mixer created by
 * QuPageOne, including the offsets for each kind of channel range, and that AltChannelLabels
 * shifts the strip parameters. The labels helper builds the labels for a channel index with a
 * fresh Registry.
 */
package blob.compactdesk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import blob.protocol2.AltRegistry;
import blob.protocol2.Registry;
import blob.qudevice.QuPageOne;
import blob.qumixer.QuMixer;
import org.junit.jupiter.api.Test;

class ChannelLabelsTest {
	/**
	 * The index passed to the helper is the position in mixer.channels; the expected values in the
	 * second test depend on how this mixer orders its channels.
	 */
	private final QuMixer mixer = (QuMixer) new QuPageOne(null, 1).createMixer();

	private ChannelLabels labels(int channel) {
		return new ChannelLabels(mixer.channels[channel], new Registry());
	}

	@Test
	void keysAndAddressesOfAChannel() {
		ChannelLabels input = labels(3);
		assertEquals("#chName/0/3", input.nameKey());
		assertEquals("#chCol/3/0", input.colourKey());
		assertEquals("1536,1561/3/0", input.address0600());
		assertEquals("2579,2560/3/46", input.tableParameter0At(mixer.config.matrices, 2, 0));
		assertEquals("1024,1035/3/0", input.firstStripParameter());
		assertEquals("1031,1042/3", input.stripQuad().first());
		assertEquals("1553,1578/3/0", input.quad0611().first());
		// With the plain registry there is no extra strip parameter, so the result is null; the
		// alternative labels give an empty string instead.
		assertNull(input.extraStripParameter());
	}

	@Test
	void offsetsByRangeKind() {
		// DCA 3 (kind 8) uses the second name bank.
		assertEquals("#chName/1/3", labels(62 + 3).nameKey());
		assertEquals("#chCol/3/1", labels(62 + 3).colourKey());
		// stereo input 1: 32 + 2
		assertEquals("1536,1561/34/0", labels(33).address0600());
		// mix 7: mixes before mixSplit 6 take one place, later ones two: 80 + 6 + 2
		assertEquals("1536,1561/88/0", labels(41 + 7).address0600());
		// groups (kind 5) have no place
		assertEquals("1536,1561/-1/0", labels(53).address0600());
		// FX return 1: 64 + 2
		assertEquals("1536,1561/66/0", labels(36).address0600());
	}

	@Test
	void alternativeLabelsShiftTheStripParametersOneSlot() {
		AltChannelLabels alt = new AltChannelLabels(mixer.channels[3], new AltRegistry());
		// Compared with the plain labels (1024,1035), the second number is one higher, and the
		// same holds for the seventh strip parameter.
		assertEquals("1024,1036/3/0", alt.firstStripParameter());
		assertEquals("1031,1043/3/0", alt.seventhStripParameter());
		assertEquals("", alt.extraStripParameter());
		assertEquals("#chName/0/3", alt.nameKey());
	}
}
