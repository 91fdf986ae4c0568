package blob.dynamics;

/**
 * Holds two catalogs; combined is left null by the constructor.
 */
public final class CatalogPair {
	
	public CatalogPair(ProcessorCatalog a, ProcessorCatalog b) {
		this.primary = a;
		this.secondary = b;
	}

	public final ProcessorCatalog primary;
	public final ProcessorCatalog secondary;
	public ProcessorCatalog combined;
}
