package blob.dynamics;

/** The "PSE" model of the catalog. */
final class Pse extends CatalogModel {
    /**
     * Takes the catalog model's threshold only; nothing else is bound.
     */
    Pse(ProcessorState state) {
        super(state);
    }
}
