package blob.input;

import blob.channel.Channel;
import blob.console.ConsoleConfig;
import blob.linking.LinkGroup;
import blob.property.Property;
import blob.routing.ChannelRange;
import blob.strips.Strip;

/**
 * A channel of a mixer model with its two main parameters: the main and side value the desk
 * reports for the channel's strip.
 */
public final class InputChannel extends Channel {
	public final Property<Integer> primaryParameter;
	public final Property<Integer> secondaryParameter;

	public InputChannel(ChannelRange range, int index, ConsoleConfig config, Strip strip) {
		super(index, new LinkGroup(0));
		this.range = range;
		// The id counts from the range's start: index 2 of a range starting at 32 is id 34.
		info.id = range.start + index;
		this.config = config;
		// The strip's own properties, so a value reported for the strip shows here too.
		primaryParameter = strip.mainValue;
		secondaryParameter = strip.sideValue;
	}
}
