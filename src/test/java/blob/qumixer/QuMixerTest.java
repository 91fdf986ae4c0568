/*
 * Checks the mixer a Qu page builds: channel ranges laid out in signal-path order, the channel
 * array and its parameter wiring, and how the app's channel layout binds mixes. Further tests show
 * segment length and overlap chosen by page version, the mixes range split into two halves, and a
 * destination added to inputs showing up on another range.
 */
package blob.qumixer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.mixer.Mixer;
import blob.qudevice.QuPageOne;
import blob.qudevice.QuPageTwo;
import blob.quconfig.MixerConfig;
import blob.routing.ChannelRange;
import org.junit.jupiter.api.Test;

class QuMixerTest {

	@Test
	void pageBuildsMixerWithRangesPlacedInSignalPathOrder() {
		QuMixer mixer = (QuMixer) new QuPageOne(null, 1).createMixer();
		MixerConfig config = (MixerConfig) mixer.config;
		assertEquals(QuMixer.class, mixer.getClass());
		// inputs 32, stereo 3, FX returns 6, mixes 12, groups 4, matrices 4, main 1, DCA 8
		int[] starts = new int[8];
		int i = 0;
		for (ChannelRange range : config.ranges()) starts[i++] = range.start;
		// Each start is the running sum of the counts before it, e.g. mixes start at 32+3+6=41 and
		// DCAs at 61+1=62.
		assertEquals("[0, 32, 35, 41, 53, 57, 61, 62]", java.util.Arrays.toString(starts));
		// 62 plus 8 DCAs gives 70 channels.
		assertEquals(70, mixer.channels.length);
		assertSame(config.fxReturns, mixer.channels[35].range);
		// FX returns start at 35, so channel 37 is the third return, with index 2 within its
		// range.
		assertEquals(2, mixer.channels[37].info.index);
		assertSame(mixer.state.strips[37].mainValue, mixer.channels[37].primaryParameter);
		assertSame(mixer.state.strips[37].sideValue, mixer.channels[37].secondaryParameter);
		assertSame(config.dcaGroups, mixer.channels[69].range);
		assertEquals(24, config.segmentLength);
		// The app's layout: every channel, and as mixes the 12 mixes and 4 groups the inputs send to.
		Mixer<?> app = mixer;
		assertSame(mixer.channels, app.config.channels.channels);
		assertEquals(16, app.config.channels.bindings.length);
		// Binding 12 is the first of the four groups after the 12 mixes, and groups start at
		// channel 53.
		assertSame(mixer.channels[53], app.config.channels.bindings[12].target());
		assertEquals(QuMixerRevised.class, new QuPageTwo(null, 1).createMixer().getClass());
	}

	@Test
	void segmentsFollowThePageVersion() {
		MixerConfig two = (MixerConfig) ((QuMixer) new QuPageTwo(null, 2).createMixer()).config;
		assertEquals(32, two.segmentLength);
		assertEquals(20, two.segmentOverlap);
		MixerConfig other = (MixerConfig) ((QuMixer) new QuPageOne(null, 3).createMixer()).config;
		assertEquals(16, other.segmentLength);
		assertEquals(16, other.segmentOverlap);
	}

	@Test
	void mixesSplitAtTapDelayAndInputDestinationsAreShared() {
		MixerConfig config = (MixerConfig) ((QuMixer) new QuPageOne(null, 1).createMixer()).config;
		// The 12 mixes starting at 41 split into two halves of 6, at 41 and 47, while the mixes
		// range itself stays unchanged.
		ChannelRange[] halves = config.splitChannel();
		assertEquals(41, halves[0].start);
		assertEquals(6, halves[0].count);
		assertEquals(47, halves[1].start);
		assertEquals(6, halves[1].count);
		assertEquals(41, config.mixes.start);
		assertEquals(12, config.mixes.count);
		// Adding a destination to inputs must also show on FX returns, so the two share input
		// destinations. Mixes already list themselves as a destination.
		config.inputs.addDestination(config.dcaGroups);
		assertTrue(config.fxReturns.destinations.contains(config.dcaGroups));
		assertTrue(config.mixes.destinations.contains(config.mixes));
	}
}
