package blob.dynamics;

/** The "Eternal Bliss" model of the catalog. */
final class EternalBliss extends CatalogModel {
    /**
     * Has only the catalog model's threshold; nothing else is bound here.
     */
    EternalBliss(ProcessorState state) {
        super(state);
    }
}
