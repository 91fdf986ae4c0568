/*
 * One channel range per bus kind; the fields are final, so callers change these range objects
 * rather than replace them.
 */
package blob.config;

import blob.routing.ChannelRange;

/**
 * The bus layout of a mixer model.
 */
public class MixerConfig {
    public final ChannelRange mixes = new ChannelRange();
    public final ChannelRange stereoMixes = new ChannelRange();
    public final ChannelRange mains = new ChannelRange();
    public final ChannelRange subs = new ChannelRange();
    public final ChannelRange matrices = new ChannelRange();
}
