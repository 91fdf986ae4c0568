package blob.strip;

import blob.bus.Bus;

/**
 * One strip of a mixer: its bus group, its index in the group and its meter levels in dB, one
 * per meter tap (pre, post, dynamics in, gate, compressor).
 *
 * @param <T> the mixer model the strip belongs to
 */
public class Strip<T> {
    public final Bus bus;
    public final int index;
    /**
     * One level per meter tap, in the order the class comment lists them.
     */
    public final float[] levels = new float[5];
    public boolean visible = true;

    public Strip(Bus bus, int index) {
        this.bus = bus;
        this.index = index;
    }

    public boolean isVisible() {
        return visible;
    }
}
