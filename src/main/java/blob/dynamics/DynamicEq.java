package blob.dynamics;

/** The "Dynamic EQ" model of the catalog. */
final class DynamicEq extends CatalogModel {
    /**
     * The variant is not read, so every variant builds the same parameters.
     */
    DynamicEq(ProcessorState state, int variant) {
        super(state);
    }
}
