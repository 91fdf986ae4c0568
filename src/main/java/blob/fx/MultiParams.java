package blob.fx;

import blob.fxcore.GenericParams;

/**
 * The Multi effect type, shown with the generic controls of its parameters.
 */
public final class MultiParams extends GenericParams {
    /**
     * Only the name sets this view apart from the GenericParams controls.
     */
    public MultiParams(final FxModule effect) {
        super(effect);
    }

    @Override
    public final String getName() {
        return "Multi";
    }
}
