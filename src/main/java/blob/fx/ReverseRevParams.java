package blob.fx;

import blob.fxcore.GenericParams;

/**
 * The Reverse Rev effect type, shown with the generic controls of its parameters.
 */
public final class ReverseRevParams extends GenericParams {
    /**
     * Only the name sets this view apart from the GenericParams controls.
     */
    public ReverseRevParams(final FxModule effect) {
        super(effect);
    }

    @Override
    public final String getName() {
        return "Reverse Rev";
    }
}
