package blob.modelbase;

import blob.model.ChannelTypeSet;

/**
 * Base of a family's table of channel colour types.
 */
public abstract class BaseChannelTypes implements ChannelTypeSet {
}
