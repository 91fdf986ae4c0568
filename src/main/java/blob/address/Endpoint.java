/*
 * Endpoint with a public index, plus static helpers that build comma- and slash-separated strings
 * from ints.
 */
package blob.address;

public class Endpoint implements Addressable
{
    public int index;

    @Override
    public final int getIndex() {
        return this.index;
    }

    public final int combine(int offset)
    {
        // The index sits above an 8-bit offset: index 3, offset 5 gives 0x305 = 773. Offsets above
        // 255 overlap the index bits.
        return (index << 8) | offset;
    }

    public static String formatPair(int indexA, int indexB)
    {
        return indexA + "," + indexB;
    }

    public static String formatTriple(int a, int b, int c)
    {
        return formatPair(a, b) + "/" + c;
    }

    public static String formatQuad(int a, int b, int c, int d)
    {
        return formatPair(a, b) + "/" + c + "/" + d;
    }

    public static String formatPrefixed(int a, int b, int c, int d)
    {
        // The second number is always 0: formatPrefixed(1, 2, 3, 4) gives "1,0/2/3/4".
        return formatPair(a, 0) + "/" + b + "/" + c + "/" + d;
    }

    public static String formatChannel(int id, int index)
    {
        // Splits index into its low byte and the byte above it: id 7, index 258 (0x102) gives
        // "7,0/2/1/0".
        return formatPair(id, 0) + "/" + (index & 0xFF) + "/" + ((index >> 8) & 0xFF) + "/" + 0;
    }
}
