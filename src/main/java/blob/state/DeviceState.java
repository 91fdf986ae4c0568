package blob.state;

import blob.console.ConsoleConfig;
import blob.property.Property;
import blob.routing.ChannelRange;
import blob.strips.Strip;
import blob.values.ValuePair;

/**
 * What the desk reported: one strip per channel of the config, in the order of its ranges, and a
 * grid of sixteen cells and a value pair per FX return. A strip's values are keyed by the range
 * and the channel's index in it ("fxReturns.2.main"); an FX return's grid and pair below it.
 */
public final class DeviceState {
	/** The names of the config's ranges by their kind. */
	private static final String[] RANGES = {"inputs", "stereoInputs", "fxBuses", "fxReturns", "mixes", "groups",
			"mainMix", "matrices", "dcaGroups"};

	public final ConsoleConfig config;
	public final Strip[] strips;
	public final Grid grid;
	/** Set once the desk has sent its whole state. */
	public volatile boolean synced;

	public DeviceState(ConsoleConfig config) {
		this.config = config;
		int count = 0;
		// The strip count is the sum of all range counts.
		for (ChannelRange range : config.ranges()) count += range.count;
		strips = new Strip[count];
		for (ChannelRange range : config.ranges())
			for (int i = 0; i < range.count; i++) strips[range.start + i] = new Strip(key(range, i), range.stereo);
		grid = new Grid(config.fxReturns);
	}

	public static String key(ChannelRange range, int index) {
		// The kind indexes RANGES, so it must be 0 to 8; kind 3 with index 2 gives "fxReturns.2".
		return RANGES[range.kind] + "." + index;
	}

	public static final class Grid {
		public final Property<Integer>[] cells;
		public final ValuePair[] pairs;

		@SuppressWarnings("unchecked")
		Grid(ChannelRange rows) {
			// Sixteen cells per FX return, row after row.
			cells = new Property[rows.count * 16];
			// i >> 4 is the return and i & 15 the cell: i = 35 gives return 2, cell 3, ending
			// ".2.grid.3".
			for (int i = 0; i < cells.length; i++) cells[i] = new Property<>(key(rows, i >> 4) + ".grid." + (i & 15), 0);
			pairs = new ValuePair[rows.count];
			for (int i = 0; i < rows.count; i++) pairs[i] = new ValuePair(key(rows, i) + ".pair");
		}
	}
}
