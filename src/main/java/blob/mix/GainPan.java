package blob.mix;

import blob.property.Property;

/**
 * The level and pan of a send towards one mix target; either is null when the send has none.
 */
public final class GainPan {
    /**
     * Either may be null; callers must check before use.
     */
    public final Property<Float> gain;
    public final Property<Float> pan;

    public GainPan(Property<Float> gain, Property<Float> pan) {
        this.gain = gain;
        this.pan = pan;
    }
}
