/*
 * Starts an AppCore offline on a DmDevice and checks two settings held as mixer parameters: the
 * cue mode parameter drives the cue model's exclusive flag, and the RTA target parameter is the
 * meter page's target, with options built from strip addresses in blocks per kind.
 */
package blob.monitoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.core.AppCore;
import blob.dmmixer.Mixer;
import blob.dmmodel.DmDevice;
import org.junit.jupiter.api.Test;

class CueSettingsTest {

	/**
	 * An AppCore whose saveSettings does nothing, started offline on a DmDevice; its mixer is
	 * returned cast to Mixer.
	 */
	private static Mixer offline() {
		AppCore app = new AppCore() {
			@Override
			public void saveSettings() {
			}
		};
		app.search.startOffline(new DmDevice(), 0, null, null);
		return (Mixer) app.mixer;
	}

	@Test
	void cueModeInTheParametersSetsTheModelsCue() {
		Mixer mixer = offline();
		// Mode 1 turns exclusive cue on and mode 0 turns it off again.
		mixer.parameters.getProperty("Setup.Cue.Mode", false).set(1, "api");
		assertTrue(mixer.cue.exclusive);
		mixer.parameters.getProperty("Setup.Cue.Mode", false).set(0, "api");
		assertFalse(mixer.cue.exclusive);
	}

	@Test
	void rtaTargetIsAParameterWhoseOptionsAreTheStripAddresses() {
		Mixer mixer = offline();
		mixer.parameters.getProperty("Volatile.Meter.RTA.Target", false).set(0x03C18003, "api");
		assertEquals(0x03C18003, mixer.meterPage.target.get());
		// channels first (kind 0), then mixes (4), mains (6) and matrices (7), each from its base
		blob.options.Option[] options = mixer.options.get("Volatile/Meter/RTA/Target").get().options;
		// Blocks of 120, 48, 4 and 12 entries, 184 options in all.
		assertEquals(120 + 48 + 4 + 12, options.length);
		// Within a block each id is the block's base plus the entry's index, so index 119 is the
		// last channel and 120 + 48 + 3 the fourth entry of the third block.
		assertEquals(0x03C18000 + 119, options[119].id);
		assertEquals(0x04218000, options[120].id);
		assertEquals(0x04618000 + 3, options[120 + 48 + 3].id);
		assertEquals(0x04418000, options[120 + 48 + 4].id);
	}
}
