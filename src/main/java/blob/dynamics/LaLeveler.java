package blob.dynamics;

/** The "LA Leveler" model of the catalog. */
final class LaLeveler extends CatalogModel {
    /**
     * The variant goes unused; each variant gets the same single threshold.
     */
    LaLeveler(ProcessorState state, int variant) {
        super(state);
    }
}
