package blob.dynamics;

/** The "PIA2250 Rack" model of the catalog. */
final class Rack2250 extends CatalogModel {
    /**
     * Takes only the catalog threshold; this model binds no further parameters.
     */
    Rack2250(ProcessorState state) {
        super(state);
    }
}
