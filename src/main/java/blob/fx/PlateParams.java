package blob.fx;

import blob.fxcore.GenericParams;

/**
 * The Plate effect type, shown with the generic controls of its parameters.
 */
public final class PlateParams extends GenericParams {
    /**
     * Only the name sets this view apart from the GenericParams controls.
     */
    public PlateParams(final FxModule effect) {
        super(effect);
    }

    @Override
    public final String getName() {
        return "Plate";
    }
}
