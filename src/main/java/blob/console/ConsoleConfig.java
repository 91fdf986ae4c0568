package blob.console;

import blob.routing.ChannelRange;

import java.util.List;

/**
 * The channel ranges of a mixer model; a subclass sets their counts and routing, then calls
 * refresh to place them one after another in the order of ranges().
 */
public abstract class ConsoleConfig {
	public final ChannelRange inputs = new ChannelRange(0);
	public final ChannelRange stereoInputs = new ChannelRange(1);
	public final ChannelRange fxReturns = new ChannelRange(3);
	public final ChannelRange mixes = new ChannelRange(4);
	public final ChannelRange groups = new ChannelRange(5);
	public final ChannelRange mainMix = new ChannelRange(6);
	public final ChannelRange matrices = new ChannelRange(7);
	public final ChannelRange dcaGroups = new ChannelRange(8);

	/** Sets each range's start to the sum of the counts before it. */
	public final void refresh() {
		// With counts 16, 4 and 8 in ranges() order, the starts become 0, 16 and 20.
		int start = 0;
		for (ChannelRange range : ranges()) {
			range.start = start;
			start += range.count;
		}
	}

	public abstract float maxGain();

	/**
	 * Its order fixes where refresh places each range; a range not listed keeps its old start.
	 */
	public abstract List<ChannelRange> ranges();

	public abstract ColourScheme colourScheme();

	public abstract String modelKey();
}
