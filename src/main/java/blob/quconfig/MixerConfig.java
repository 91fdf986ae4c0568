/*
 * Describes a console's channel layout: the constructor sets counts and stereo flags on each
 * inherited channel range, wires which ranges feed which, then calls refresh once all of that is
 * in place. Segment sizes depend on the page version. ranges() returns the ranges in a fixed
 * order, splitChannel() cuts the mixes range in two at mixSplit, and the nested scheme supplies a
 * fixed list of colour options.
 */
package blob.quconfig;

import blob.console.ColourOption;
import blob.console.ColourScheme;
import blob.console.ConsoleConfig;
import blob.pages.PageBase;
import blob.routing.ChannelRange;

import java.util.ArrayList;
import java.util.List;

public final class MixerConfig extends ConsoleConfig {

	public int mixSplit = 6;

	public int segmentLength = 16;

	public int segmentOverlap = 16;

	/**
	 * Version 1 gives segment length 24 and overlap 16, version 2 gives 32 and 20, and any other
	 * version keeps the 16/16 field defaults.
	 */
	public MixerConfig(PageBase page) {
		if (page.version == 1) {
			segmentLength = 24;
			segmentOverlap = 16;
		}
		if (page.version == 2) {
			segmentLength = 32;
			segmentOverlap = 20;
		}
		inputs.count = 32;
		stereoInputs.count = 3;
		stereoInputs.stereo = true;
		fxReturns.count = 6;
		fxReturns.stereo = true;
		groups.count = 4;
		// With the default mixSplit of 6 this gives 12 mixes.
		mixes.count = mixSplit + 6;
		matrices.count = 4;
		mainMix.count = 1;
		mainMix.stereo = true;
		dcaGroups.count = 8;
		inputs.addDestination(mixes);
		inputs.addDestination(groups);
		// Both ranges are given the same destinations value as inputs instead of adding
		// destinations of their own.
		stereoInputs.destinations = inputs.destinations;
		fxReturns.destinations = inputs.destinations;
		mixes.addDestination(mixes);
		mixes.addDestination(matrices);
		mainMix.addDestination(matrices);
		// Called last so that it sees the final counts, stereo flags and destinations.
		refresh();
	}

	@Override
	public float maxGain() {
		return 18.0F;
	}

	@Override
	public List<ChannelRange> ranges() {
		List<ChannelRange> signalPath = new ArrayList<>();
		signalPath.add(inputs);
		signalPath.add(stereoInputs);
		signalPath.add(fxReturns);
		signalPath.add(mixes);
		signalPath.add(groups);
		signalPath.add(matrices);
		signalPath.add(mainMix);
		signalPath.add(dcaGroups);
		return signalPath;
	}

	// Splits the mixes into the first mixSplit channels and the rest
	public ChannelRange[] splitChannel() {
		// mixes.count is fixed in the constructor, so later changes to mixSplit only move the cut:
		// with 12 mixes starting at s and mixSplit 6 the parts are s..s+5 and s+6..s+11, and with
		// mixSplit 4 the counts become 4 and 8.
		ChannelRange secondPart = new ChannelRange(mixes);
		ChannelRange firstPart = new ChannelRange(mixes);
		firstPart.count = mixSplit;
		secondPart.start += firstPart.count;
		secondPart.count -= firstPart.count;
		return new ChannelRange[] { firstPart, secondPart };
	}

	@Override
	public ColourScheme colourScheme() {
		return new QuColourScheme();
	}

	@Override
	public String modelKey() {
		return "qu5";
	}

	public static final class QuColourScheme extends ColourScheme {

		@Override
		public List<ColourOption> colours(int model) {
			// Entries 0 to 7 are added in index order; entry 4 is built from explicit values,
			// while every other entry uses a preset.
			List<ColourOption> labels = new ArrayList<>();
			labels.add(new ColourOption(0, 0, ColourOption.preset(4)));
			labels.add(new ColourOption(1, 1, ColourOption.preset(0)));
			labels.add(new ColourOption(2, 2, ColourOption.preset(1)));
			labels.add(new ColourOption(3, 3, ColourOption.preset(2)));
			labels.add(new ColourOption(4, 4, "Dark Blue", "mixer-mtw-blue1", 2, 2));
			labels.add(new ColourOption(5, 5, ColourOption.preset(8)));
			labels.add(new ColourOption(6, 6, ColourOption.preset(10)));
			labels.add(new ColourOption(7, 7, ColourOption.preset(3)));
			return labels;
		}
	}
}
