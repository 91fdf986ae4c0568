/*
 * Base for addressables with a fixed size; describe formats "index/offset/size", e.g. "2/4/16".
 */
package blob.address;

public abstract class AbstractEndpoint implements Addressable
{
    protected final int size;

    public AbstractEndpoint(int size) {
        this.size = size;
    }

    public final String describe(int offset)
    {
        return getIndex() + "/" + offset + "/" + size;
    }
}
