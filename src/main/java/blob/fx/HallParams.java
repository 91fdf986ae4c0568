package blob.fx;

import blob.fxcore.GenericParams;

/**
 * The Hall effect type, shown with the generic controls of its parameters.
 */
public final class HallParams extends GenericParams {
    /**
     * Only the name sets this view apart from the GenericParams controls.
     */
    public HallParams(final FxModule effect) {
        super(effect);
    }

    @Override
    public final String getName() {
        return "Hall";
    }
}
