package blob.units;

/**
 * A processing unit of the mixer (an FX rack): its index among its kind, the slot it sits in and
 * the face (side) it is seen from.
 */
public interface Unit {
    int getIndex();

    int getSlot();

    int getFace();
}
