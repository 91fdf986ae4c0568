/*
 * Endpoint with index 8 and kind 6, read by Registry when it registers FieldPathMessage and
 * BlockCommand.
 */
package blob.protocol2;

import blob.address.Endpoint;

public class Spec extends Endpoint
{
	public Spec() { this.index=8; }
	public byte getKind() { return 6; }
}
