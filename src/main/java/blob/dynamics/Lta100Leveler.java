package blob.dynamics;

/** The "LTA100 Leveler" model of the catalog. */
final class Lta100Leveler extends CatalogModel {
    /**
     * Takes just the catalog threshold and binds nothing of its own.
     */
    Lta100Leveler(ProcessorState state) {
        super(state);
    }
}
