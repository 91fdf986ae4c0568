/*
 * The single index accessor that endpoints implement for formatting.
 */
package blob.address;

public interface Addressable
{
    int getIndex();
}
