package blob.dynamics;

/** The "PSE / LA" model of the catalog. */
final class PseLa extends CatalogModel {
    /**
     * Has only the threshold from the catalog model and adds no parameters.
     */
    PseLa(ProcessorState state) {
        super(state);
    }
}
