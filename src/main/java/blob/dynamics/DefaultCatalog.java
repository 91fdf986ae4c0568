/*
 * Builds a catalog from the gate entry list alone, numbered 0 to 13 in list order.
 */
package blob.dynamics;

public final class DefaultCatalog extends ProcessorCatalog {
	public DefaultCatalog() {
		super.initEntries(super.gateEntries());
	}
}
