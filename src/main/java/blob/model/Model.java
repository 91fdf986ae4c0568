package blob.model;

import blob.channel.Channel;
import blob.config.MixerConfig;

/**
 * One channel of a mixer model: the channel, its index among the channels of its type, and the
 * layout of the mixer it belongs to.
 */
public class Model<T extends MixerConfig> {
    public Channel channel;
    public int channelIndex;
    public T mixer;
}
