package blob.channel;

import blob.datamodel.DataModelNode;
import blob.property.Property;

/**
 * The headamp (preamp) that feeds a channel (key "headamp"): gain, +48V phantom power and pad.
 */
public class Headamp extends DataModelNode {
    public final Property<Float> gain;
    public final Property<Boolean> phantomPower;
    /**
     * pad is read through getPad. Gain and phantom power are public fields.
     */
    private final Property<Boolean> pad;

    /**
     * Keeps the given properties and creates none of its own.
     */
    public Headamp(Property<Float> gain, Property<Boolean> phantomPower, Property<Boolean> pad) {
        this.gain = gain;
        this.phantomPower = phantomPower;
        this.pad = pad;
    }

    public Property<Boolean> getPad() {
        return pad;
    }
}
