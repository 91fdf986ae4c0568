package blob.fx;

import blob.fxcore.GenericParams;

/**
 * The Custom effect type, shown with the generic controls of its parameters.
 */
public final class CustomParams extends GenericParams {
    public CustomParams(final FxModule effect) {
        super(effect);
    }

    @Override
    public final String getName() {
        // Only the name sets this view apart from the GenericParams controls.
        return "Custom";
    }
}
