package blob.dmmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.core.AppCore;
import blob.dmmixer.Mixer;
import org.junit.jupiter.api.Test;

class DmDeviceTest {

	@Test
	void eachProductStartsOfflineWithItsModelCountsAndChannels() {
		DmDevice series = new DmDevice();
		// each model name once; the variants with fewer inputs are made by id
		assertEquals("yamaha-dm7 0 yamaha-dm5 2", series.getModels().get(0).name + " " + series.getModels().get(0).id
				+ " " + series.getModels().get(1).name + " " + series.getModels().get(1).id);
		AppCore app = new AppCore() {
			@Override
			public void saveSettings() {
			}
		};
		int[] inputs = {120, 72, 60, 48};
		int[] mixes = {48, 48, 24, 24};
		int[] outputs = {24, 24, 12, 12};
		for (int id = 0; id < 4; id++) {
			// Each offline start replaces app.mixer, so the mixer is read again for every id.
			app.search.startOffline(series, id, null, null);
			Mixer mixer = (Mixer) app.mixer;
			MixerDescriptor model = (MixerDescriptor) mixer.descriptor;
			assertEquals(id < 2 ? "yamaha-dm7" : "yamaha-dm5", mixer.getModelName());
			assertEquals(mixer.getModelName(), mixer.getModelInfo().modelName);
			assertEquals(inputs[id], model.inputs.count);
			assertEquals(mixes[id], model.mixes.count);
			assertEquals(outputs[id], model.outputs.count);
			// Only ids 2 and 3 have DSP.
			assertEquals(id >= 2, model.hasDsp);
			// one channel per channel of the groups, numbered in group order
			assertEquals(inputs[id] + mixes[id] + 4 + 12 + outputs[id], mixer.channels.size());
			// Mixes follow the inputs in the channel list, yet info.index restarts at 0 in each
			// group.
			assertEquals(inputs[id], model.mixes.start);
			assertSame(model.inputs, mixer.channels.get(inputs[id] - 1).range);
			assertSame(model.mixes, mixer.channels.get(inputs[id]).range);
			assertEquals(0, mixer.channels.get(inputs[id]).info.index);
			// inputs send to the mixes, then to the matrices
			assertEquals(mixes[id], model.inputs.sendOffset(model.matrices));
			// -1 means the group does not send to that target.
			assertEquals(-1, model.matrices.sendOffset(model.mixes));
			assertTrue(mixer.connection.isOffline());
			// the mixes are the channels the inputs send to
			assertEquals(mixes[id] + 12, mixer.config.channels.bindings.length);
			assertSame(mixer.channels.get(inputs[id]), mixer.config.channels.bindings[0].target());
		}
	}
}
