package blob.ui;

/** Measures of the display. */
public final class Metrics {

    /** Pixels per density unit; the desktop window draws at one pixel per unit. */
    public static final float density = Dimens.unit;

    /**
     * Holds constants only; Metrics.density equals Dimens.density, both 1.
     */
    private Metrics() {}
}
