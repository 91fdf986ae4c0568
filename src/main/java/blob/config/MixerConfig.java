package blob.config;

import blob.routing.ChannelRange;

/**
 * The bus layout of a mixer model.
 */
public class MixerConfig {
    public final ChannelRange mixes = new ChannelRange();
}
