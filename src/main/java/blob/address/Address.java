package blob.address;

/**
 * A firmware version: its numbers, most significant first ({5, 81} for 5.81).
 */
public final class Address
{
    public final int[] parts;

    public Address(int... parts)
    {
        this.parts = parts;
    }
}
