package blob.fx;

import blob.fxcore.GenericParams;

/**
 * The Room effect type, shown with the generic controls of its parameters.
 */
public final class RoomParams extends GenericParams {
    /**
     * Only the name sets this view apart from the GenericParams controls.
     */
    public RoomParams(final FxModule effect) {
        super(effect);
    }

    @Override
    public final String getName() {
        return "Room";
    }
}
