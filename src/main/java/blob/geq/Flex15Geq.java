/*
 * A two-channel variant of the 31-band graphic EQ view that differs only in channel count and
 * name.
 */
package blob.geq;

import blob.fx.FxModule;

public final class Flex15Geq extends Geq31Block {
    public Flex15Geq(final FxModule effect) {
        super(effect, 2);
    }

    @Override
    public final String getName() {
        return "Flex 15 GEQ";
    }
}
