package blob.dynamics;

/** The "Soul Bus Comp" model of the catalog. */
final class BusCompressor extends CatalogModel {
    /**
     * Has just the threshold from the catalog model; no parameters of its own.
     */
    BusCompressor(ProcessorState state) {
        super(state);
    }
}
