package blob.units;

import blob.routing.Port;

/**
 * A unit with ports of its own, such as an FX rack's inputs.
 */
public interface PortOwner {
    /**
     * The owner's own ports, such as an FX rack's inputs.
     */
    Port[] getPorts();
}
