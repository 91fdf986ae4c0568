package blob.dynamics;

/**
 * The catalog of the compressor models.
 */
public final class CompressorCatalog extends ProcessorCatalog {
    public CompressorCatalog() {
        // Fills the catalog once, at construction, with only the compressor entries.
        super.initEntries(super.compressorEntries());
    }
}
