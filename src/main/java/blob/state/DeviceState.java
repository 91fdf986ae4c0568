package blob.state;

import blob.console.ConsoleConfig;
import blob.property.Property;
import blob.routing.ChannelRange;
import blob.strips.Strip;
import blob.values.ValuePair;

/**
 * What the desk reported: one strip per channel of the config, in the order of its ranges, and a
 * grid of sixteen cells and a value pair per FX return.
 */
public final class DeviceState {
	public final ConsoleConfig config;
	public final Strip[] strips;
	public final Grid grid;
	/** Set once the desk has sent its whole state. */
	public volatile boolean synced;

	public DeviceState(ConsoleConfig config) {
		this.config = config;
		int count = 0;
		for (ChannelRange range : config.ranges()) count += range.count;
		strips = new Strip[count];
		for (ChannelRange range : config.ranges())
			for (int i = 0; i < range.count; i++) strips[range.start + i] = new Strip(range.stereo);
		grid = new Grid(config.fxReturns.count);
	}

	public static final class Grid {
		public final Property<Integer>[] cells;
		public final ValuePair[] pairs;

		@SuppressWarnings("unchecked")
		Grid(int rows) {
			cells = new Property[rows * 16];
			for (int i = 0; i < cells.length; i++) cells[i] = new Property<>(0);
			pairs = new ValuePair[rows];
			for (int i = 0; i < rows; i++) pairs[i] = new ValuePair();
		}
	}
}
