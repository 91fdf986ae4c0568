package blob.dynamics;

/** The "76 Limiter Amp" model of the catalog. */
final class LimiterAmp76 extends CatalogModel {
    /**
     * Has only the catalog model's threshold; no further parameters are bound.
     */
    LimiterAmp76(ProcessorState state) {
        super(state);
    }
}
