/*
 * Endpoint with index 4 that produces labels at offsets 18 to 21. Short and tiny labels use the
 * three-part formatter, and medium and long use the four-part one with kind 0. Each pairs
 * combine(offset - 11) with combine(offset).
 */
package blob.protocol2;

import blob.address.Endpoint;

public class LabelTable extends Endpoint
{
	public LabelTable() { index=4; }
	
	public String shortLabel(int index) { return this.formatLabel(18, index); }
	public String mediumLabel(int index) { return this.buildLabel(19, index); }
	public String longLabel(int index) { return this.buildLabel(20, index); }
	public String tinyLabel(int index) { return this.formatLabel(21, index); }
	
	private String formatLabel(int offset, int index) { return this.formatTriple(this.combine(offset-11), this.combine(offset), index); }
	public String buildLabel(int offset, int index) { return this.formatQuad(this.combine(offset-11), this.combine(offset), index, 0); }
}
