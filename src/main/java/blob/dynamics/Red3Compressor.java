package blob.dynamics;

/** The "Red3 Comp" model of the catalog. */
final class Red3Compressor extends CatalogModel {
    /**
     * Has just the catalog model's threshold; no parameters are added here.
     */
    Red3Compressor(ProcessorState state) {
        super(state);
    }
}
