package blob.lookup;

import blob.bus.BusGroup;
import blob.strip.Strip;

/**
 * The strips of a bus group of a mixer model.
 */
public interface StripSource<T> {
    Strip<T>[] strips(BusGroup group);
}
