/*
 * Spec that keeps index 8 but reports kind 2.
 */
package blob.protocol2;

public final class AltSpec extends Spec
{ @Override public final byte getKind() { return 2; } }
