package blob.dynamics;

/** The "No-Stressor" model of the catalog. */
final class NoStressor extends CatalogModel {
    /**
     * Has only the catalog model's threshold; there are no parameters of its own.
     */
    NoStressor(ProcessorState state) {
        super(state);
    }
}
