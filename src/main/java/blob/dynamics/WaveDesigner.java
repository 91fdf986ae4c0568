package blob.dynamics;

/** The "Wave Designer" model of the catalog. */
final class WaveDesigner extends CatalogModel {
    /**
     * Takes just the catalog threshold; no further parameters are bound.
     */
    WaveDesigner(ProcessorState state) {
        super(state);
    }
}
