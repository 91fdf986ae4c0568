package blob.fx;

import blob.fxcore.GenericParams;

/**
 * The Special effect type, shown with the generic controls of its parameters.
 */
public final class SpecialParams extends GenericParams {
    /**
     * Only the name sets this view apart from the GenericParams controls.
     */
    public SpecialParams(final FxModule effect) {
        super(effect);
    }

    @Override
    public final String getName() {
        return "Special";
    }
}
