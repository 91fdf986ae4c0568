/*
 * Checks OscillatorSettings in two ways: on a DmDevice mixer, where the mode, level, extra
 * settings and per-channel enables are the mixer's own parameters, and on a bare instance, where
 * stereo strips and hidden strips shape the source labels.
 */
package blob.monitoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import blob.bus.BusGroup;
import blob.dmmixer.Mixer;
import blob.dmmodel.DmDevice;
import blob.mixer.Parameters;
import blob.options.IndexedLabel;
import blob.strip.Strip;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class OscillatorSettingsTest {
	@Test
	void modeIsTheIndexOfTheStoredNameAndTheValuesAreParameters() {
		Mixer mixer = (Mixer) new DmDevice().createMixer(null, 0);
		OscillatorSettings osc = mixer.oscillator;
		Parameters p = mixer.parameters;
		// The mode is kept as the option's name: index 1 stores "SINE 1CH", and storing "BURST"
		// reads back as index 2.
		osc.getMode().set(1, "api");
		assertEquals("SINE 1CH", p.get("Setup.Oscillator.Mode", "").get());
		p.get("Setup.Oscillator.Mode", "").set("BURST", "api");
		assertEquals(2, osc.getMode().get());

		assertSame(osc.getLevel(), p.getProperty("Setup.Oscillator.Level", false));
		// -48 sits at the middle of the level range.
		assertEquals(0.5f, osc.getLevel().getRange().valueToNormalized(-48f), 0.001f);
		// The first extra setting is the sine frequency parameter itself.
		assertSame(osc.getExtraSettings()[0].value(), p.getProperty("Setup.Oscillator.SineWave.Frequency", false));
		// one enable per input channel
		assertEquals(120, osc.getChannelEnables().length);
		assertSame(osc.getChannelEnables()[5], p.getProperty("Setup.Oscillator.Assign.5", false));
	}

	@Test
	void aHiddenStereoStripSkipsBothOfItsEnables() {
		// One stereo bus group over three strips, with the middle strip hidden.
		OscillatorSettings osc = new OscillatorSettings();
		osc.sourceBuses = new BusGroup[] {new BusGroup(0, 3, 0, true)};
		Strip<?>[] strips = {new Strip<>(null, 0), new Strip<>(null, 1), new Strip<>(null, 2)};
		strips[1].visible = false;
		IndexedLabel<String>[] labels = osc.getSourceLabels(group -> (Strip[]) strips);
		// Each stereo strip gives two indexes, strip 0 giving 0 and 1 and strip 2 giving 4 and 5;
		// the hidden strip 1 drops both of its own, 2 and 3.
		assertEquals(List.of(0, 1, 4, 5), Arrays.stream(labels).map(l -> l.index).toList());
	}
}
