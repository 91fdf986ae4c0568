package blob.meter;

/**
 * Where a mixer's meter levels come from; views subscribe to the meters they show.
 */
public interface MeterSource {
    /**
     * values may be empty, because a varargs call without values passes a zero-length array.
     */
    void subscribe(int index, int... values);

    void unsubscribe(int index, int... values);
}
