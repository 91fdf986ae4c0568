package blob.dynamics;

/** The "Gate" model of the catalog, and its "Ducker". */
final class Gate extends CatalogModel {
    Gate(ProcessorState state) {
        super(state);
    }

    /**
     * The Ducker is a model of its own that shares only the catalog threshold.
     */
    static final class Ducker extends CatalogModel {
        Ducker(ProcessorState state) {
            super(state);
        }
    }
}
