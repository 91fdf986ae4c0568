package blob.input;

import blob.channel.Channel;
import blob.console.ConsoleConfig;
import blob.property.Property;
import blob.routing.ChannelRange;

/**
 * A channel of a mixer model with its two main parameters: the fader level (0..1) and the mute.
 */
public final class InputChannel extends Channel {
	public final Property<Float> primaryParameter = new Property<>(0F);
	public final Property<Boolean> secondaryParameter = new Property<>(false);

	public InputChannel(ChannelRange range, int index, ConsoleConfig config) {
		super(index, null);
		this.range = range;
		this.config = config;
	}
}
