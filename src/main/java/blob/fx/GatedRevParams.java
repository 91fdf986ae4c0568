package blob.fx;

import blob.fxcore.GenericParams;

/**
 * The Gated Rev effect type, shown with the generic controls of its parameters.
 */
public final class GatedRevParams extends GenericParams {
    /**
     * Only the name sets this view apart from the GenericParams controls.
     */
    public GatedRevParams(final FxModule effect) {
        super(effect);
    }

    @Override
    public final String getName() {
        return "Gated Rev";
    }
}
