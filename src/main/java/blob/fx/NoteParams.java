package blob.fx;

import blob.effect.EffectCategory;
import blob.fxcore.EffectParam;
import blob.fxcore.GenericParams;
import blob.property.Property;

/**
 * The Note effect type, shown with the generic controls of its parameters.
 */
public final class NoteParams extends GenericParams {
    public NoteParams(final FxModule effect) {
        super(effect);
    }

    @Override
    public final String getName() {
        return "Note";
    }

    @Override
    public final EffectCategory getCategory() {
        // Filed under delay effects, unlike the other named types here, which keep the
        // GenericParams category.
        return EffectCategory.DELAY;
    }

    /**
     * A note value for BPM sync, as its raw index.
     */
    public static Property<Integer> note(final EffectParam param, final String name) {
        // No conversion: the raw note index is the value itself.
        return param.raw;
    }
}
