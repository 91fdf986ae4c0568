package blob.effects;

import blob.routing.Port;
import blob.routing.Route;
import blob.units.PortOwner;
import blob.units.Unit;

/**
 * An FX rack of the mixer with its left and right input; rack n returns on FX return n.
 */
public final class FxRack implements Unit, PortOwner {
    public final Route inputLeft;
    public final Route inputRight;
    private final int index;

    public FxRack(int index, Route inputLeft, Route inputRight) {
        this.index = index;
        this.inputLeft = inputLeft;
        this.inputRight = inputRight;
    }

    @Override
    public Port[] getPorts() {
        // Left comes before right; a new array is made on each call.
        return new Port[] {inputLeft, inputRight};
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getSlot() {
        // The slot equals the index, and the face is always 0.
        return index;
    }

    @Override
    public int getFace() {
        return 0;
    }
}
