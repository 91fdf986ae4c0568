package blob.fx;

import blob.fxcore.GenericParams;

/**
 * The Delay->Hall effect type, shown with the generic controls of its parameters.
 */
public final class DelayHallParams extends GenericParams {
    public DelayHallParams(final FxModule effect) {
        super(effect);
    }

    @Override
    public final String getName() {
        // Only the name sets this view apart from the GenericParams controls.
        return "Delay->Hall";
    }
}
