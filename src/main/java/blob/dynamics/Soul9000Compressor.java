package blob.dynamics;

/** The "Soul 9000" model of the catalog. */
final class Soul9000Compressor extends CatalogModel {
    /**
     * The variant is not used; every variant gets only the catalog threshold.
     */
    Soul9000Compressor(ProcessorState state, int variant) {
        super(state);
    }
}
