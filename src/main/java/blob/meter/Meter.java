package blob.meter;

import blob.property.Property;

/**
 * A level meter reading in dB, 0 until a reading arrives.
 */
public class Meter extends Property<Float> {
    public Meter() {
        // Starts at 0 dB, not silence.
        super(0f);
    }
}
