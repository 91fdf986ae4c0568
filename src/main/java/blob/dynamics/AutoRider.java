package blob.dynamics;

/** The "Auto Rider" model of the catalog. */
final class AutoRider extends CatalogModel {
    /**
     * Has only the threshold of the catalog model; no parameters are added.
     */
    AutoRider(ProcessorState state) {
        super(state);
    }
}
