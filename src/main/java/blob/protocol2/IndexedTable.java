/*
 * Endpoint with index 10 whose labels pair combine(baseIndex + index) with combine(index); base 19
 * and index 3 give 22 and 3.
 */
package blob.protocol2;

import blob.address.Endpoint;

public final class IndexedTable extends Endpoint
{
	private final int baseIndex;
	public IndexedTable(int baseIndex) { this.baseIndex = baseIndex; this.index=10; }
	
	public final String buildLabel(int index, int length, int kind)
	{ return this.formatQuad(this.combine(this.baseIndex+index), this.combine(index), length, kind); }
}
