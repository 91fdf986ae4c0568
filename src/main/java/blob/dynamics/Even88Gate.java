package blob.dynamics;

/** The "Even 88 Gate" model of the catalog. */
final class Even88Gate extends CatalogModel {
    /**
     * Takes only the catalog model's threshold and adds no parameters.
     */
    Even88Gate(ProcessorState state) {
        super(state);
    }
}
