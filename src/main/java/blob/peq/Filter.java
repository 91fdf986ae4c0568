package blob.peq;

import blob.datamodel.Node;
import blob.property.Property;

/**
 * An audio filter of a channel or sidechain, such as a high or low pass, as a data-model node.
 */
public interface Filter extends Node {
    Property<Float> getFrequency();

    /**
     * May be null for a filter without a type, as with a plain EQ band.
     */
    Property<Integer> getType();
}
