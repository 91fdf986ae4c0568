package blob.dynamics;

/** The "Fair Kid" model of the catalog. */
final class FairKid extends CatalogModel {
    /**
     * Has only the threshold from the catalog model; no parameters are added.
     */
    FairKid(ProcessorState state) {
        super(state);
    }
}
