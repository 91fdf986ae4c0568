package blob.dynamics;

/** The "Soul Warmth Pre" model of the catalog. */
final class WarmthPre extends CatalogModel {
    /**
     * Has only the threshold from the catalog model; no parameters of its own.
     */
    WarmthPre(ProcessorState state) {
        super(state);
    }
}
