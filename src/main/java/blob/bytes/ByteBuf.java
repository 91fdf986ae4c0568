package blob.bytes;

/**
 * A byte array filled at its end and read from a position.
 */
public class ByteBuf {
    private byte[] data;
    private int size;
    private int position;

    public ByteBuf(int capacity) {
        data = new byte[capacity];
    }

    /**
     * Appends after the bytes held; throws ArrayIndexOutOfBoundsException past the capacity.
     */
    public void append(byte[] bytes, int offset, int length) {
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

    public void skip(int count) {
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
        data = java.util.Arrays.copyOf(data, data.length + extra);
    }

    /**
     * Drops the first count bytes; what follows moves to the front.
     */
    public void discard(int count) {
        System.arraycopy(data, count, data, 0, size - count);
        size -= count;
        position = Math.max(0, position - count);
    }

    /**
     * Drops the bytes already read.
     */
    public void compact() {
        discard(position);
    }
}
