package blob.fx;

import blob.fxcore.GenericParams;

/**
 * The Spring effect type, shown with the generic controls of its parameters.
 */
public final class SpringParams extends GenericParams {
    /**
     * Only the name sets this view apart from the GenericParams controls.
     */
    public SpringParams(final FxModule effect) {
        super(effect);
    }

    @Override
    public final String getName() {
        return "Spring";
    }
}
