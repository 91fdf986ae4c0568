package blob.address;

public final class Addresses
{
    public static Address of(int major, int minor)
    {
        return new Address(major, minor);
    }

    /**
     * Reads count dot-separated numbers in the given radix; missing numbers are 0 ("5" gives 5.0).
     */
    public static Address parse(String text, int count, int radix)
    {
        final String[] fields = text.trim().split("\\.");
        final int[] parts = new int[count];
        for (int i = 0; i < count && i < fields.length; i++)
            parts[i] = Integer.parseInt(fields[i], radix);
        return new Address(parts);
    }
}
