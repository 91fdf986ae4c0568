/*
 * Holds two catalogs fixed at construction, plus a third, combined, that starts null and may be
 * assigned later.
 */
package blob.dynamics;

public final class CatalogPair {
	
	public CatalogPair(ProcessorCatalog primary, ProcessorCatalog secondary) {
		this.primary = primary;
		this.secondary = secondary;
	}

	public final ProcessorCatalog primary;
	public final ProcessorCatalog secondary;
	public ProcessorCatalog combined;
}
