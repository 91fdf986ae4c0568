/*
 * Registry that supplies AltSpec, an IndexedTable with base index 20, and AltLabelTable in place
 * of the defaults.
 */
package blob.protocol2;

public final class AltRegistry extends Registry
{
	@Override
	protected final Spec createSpec() { return new AltSpec(); }
	@Override
	public final IndexedTable createLayout() { return new IndexedTable(20); }
	@Override
	public final LabelTable createLabelTable() { return new AltLabelTable(); }
}
