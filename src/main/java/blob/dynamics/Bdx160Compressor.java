package blob.dynamics;

/** The "BDX 160 Comp" model of the catalog. */
final class Bdx160Compressor extends CatalogModel {
    /**
     * Has only the catalog model's threshold; this model binds nothing else.
     */
    Bdx160Compressor(ProcessorState state) {
        super(state);
    }
}
