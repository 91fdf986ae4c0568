package blob.dynamics;

/** The "Even Comp/Lim" model of the catalog. */
final class EvenCompLimiter extends CatalogModel {
    /**
     * The variant is ignored; all variants get just the catalog threshold.
     */
    EvenCompLimiter(ProcessorState state, int variant) {
        super(state);
    }
}
