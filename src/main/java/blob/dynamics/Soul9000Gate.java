package blob.dynamics;

/** The "Soul 9000 Gate" model of the catalog. */
final class Soul9000Gate extends CatalogModel {
    /**
     * Takes only the catalog model's threshold and binds nothing else.
     */
    Soul9000Gate(ProcessorState state) {
        super(state);
    }
}
