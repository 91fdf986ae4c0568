/*
 * Label table with index 4 whose getters all use the four-part formatter at offsets 20 to 23,
 * pairing each offset with offset minus 12.
 */
package blob.protocol2;

public final class AltLabelTable extends LabelTable
{
	public AltLabelTable() { index=4; }
	
	@Override
	public final String shortLabel(int index) { return this.buildLabel(20, index); }
	@Override
	public final String mediumLabel(int index) { return this.buildLabel(21, index); }
	@Override
	public final String longLabel(int index) { return this.buildLabel(22, index); }
	@Override
	public final String tinyLabel(int index) { return this.buildLabel(23, index); }
	
	@Override
	public final String buildLabel(int offset, int index) { return this.formatQuad(this.combine(offset-12), this.combine(offset), index, 0); }
}
