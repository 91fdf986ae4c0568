package blob.model;

import java.util.List;

/**
 * The channel colour types a model offers.
 */
public interface ChannelTypeSet {
    /**
     * Gives the types for the product number passed.
     */
    List<ChannelType> getTypes(int product);
}
