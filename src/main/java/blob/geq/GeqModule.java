/*
 * An FX module variant for GEQ slots. It sets variant to 1 and narrows the type codes to three
 * views: graphic EQ (1), Flex 15 (2) and PEQ (4). Every other code, including 0 and 3, gets the
 * generic view. getEntries offers types 0–2 and 4.
 */
package blob.geq;

import blob.mixer.Mixer;
import blob.effect.EffectEntry;
import blob.effect.EffectRack;
import blob.effect.EffectView;
import blob.fx.FxModule;
import blob.fxcore.GenericParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GeqModule extends FxModule {

    public GeqModule(final EffectRack<?> chain, final int index, final int band, final Mixer<?> context) {
        super(chain, index, band, context);
        // Assigned after super returns, so it overrides whatever the base constructor left in the
        // inherited field.
        variant = 1;
    }

    @Override
    public final EffectView<?> createView(final int type) {
        switch (type) {
            case 1:
                return new Geq31Block(this, 1);
            case 2:
                return new Flex15Geq(this);
            case 4:
                return new PeqBlock(this);
            default:
                return new GenericParams(this);
        }
    }

    @Override
    public final EffectEntry[] getEntries() {
        final List<EffectEntry> result = new ArrayList<>();
        // Type 3 is skipped between the two ranges, and type 4 is added on its own.
        result.addAll(Arrays.asList(entriesInRange(0, 2)));
        result.addAll(Arrays.asList(entriesInRange(4, 4)));
        return result.toArray(new EffectEntry[0]);
    }
}
