package blob.bytes;

/**
 * A byte array filled at its end and read from a position.
 */
public class ByteBuf {
    private byte[] data;
    /**
     * size is the end of the bytes held; position is the read point, and both index data.
     */
    private int size;
    private int position;
    private int start;

    public ByteBuf(int capacity) {
        data = new byte[capacity];
    }

    /**
     * Appends after the bytes held; throws ArrayIndexOutOfBoundsException past the capacity.
     */
    public void append(byte[] bytes, int offset, int length) {
        // There is no growth here; call grow() first when capacity() - size is less than length.
        System.arraycopy(bytes, offset, data, size, length);
        size += length;
    }

    public void write(byte[] bytes) {
        append(bytes, 0, bytes.length);
    }

    public void writeByte(int value) {
        append(new byte[]{(byte) value}, 0, 1);
    }

    public byte readByte() {
        if (position >= size) throw new ArrayIndexOutOfBoundsException(position);
        return data[position++];
    }

    /**
     * Moves the end of the bytes held to the index: the next write lands there. Bytes past it stay
     * in the array and come back when the end is moved past them again.
     */
    public void seek(int index) {
        // The position stays where it is, so it may lie past the new end, and remaining() is then
        // negative.
        size = index;
    }

    public String readString(int length, java.nio.charset.Charset charset) {
        if (position + length > size) throw new ArrayIndexOutOfBoundsException(position + length);
        String text = new String(data, position, length, charset);
        position += length;
        return text;
    }

    /**
     * Reads a field of the given length that holds a text ended by a zero byte (or filling it).
     */
    public String readFixedString(int length, java.nio.charset.Charset charset) {
        String text = readString(length, charset);
        // A field "ab\0\0" of length 4 gives "ab"; the whole field is consumed either way.
        int end = text.indexOf('\0');
        return end < 0 ? text : text.substring(0, end);
    }

    /**
     * The index where the item being read starts.
     */
    public int start() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void skip(int count) {
        // Not checked against size; the next read past the end throws.
        position += count;
    }

    /**
     * The number of bytes held and not yet read.
     */
    public int remaining() {
        return size - position;
    }

    /**
     * A copy of the bytes held, read or not.
     */
    public byte[] toByteArray() {
        return java.util.Arrays.copyOf(data, size);
    }

    public int position() {
        return position;
    }

    public int capacity() {
        return data.length;
    }

    public void grow(int extra) {
        // Adds extra bytes of capacity; the bytes held and the position stay.
        data = java.util.Arrays.copyOf(data, data.length + extra);
    }

    /**
     * Drops the first count bytes; what follows moves to the front.
     */
    public void discard(int count) {
        // count must not exceed size. With size 10, position 6 and discard(4), bytes 4 to 9 move
        // to 0 to 5, size becomes 6 and position 2.
        System.arraycopy(data, count, data, 0, size - count);
        size -= count;
        position = Math.max(0, position - count);
    }

    /**
     * Drops the bytes already read.
     */
    public void compact() {
        // Only the unread bytes are kept, at the front, and the position becomes 0.
        discard(position);
    }
}
