package blob.io;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * A byte array that is either filled by appending or read in order from the start.
 */
public class BitBuffer implements ByteInput {

  private final byte[] data;
  private int size;
  private int position;

  /**
   * An empty buffer with room for capacity appended bytes.
   */
  public BitBuffer(int capacity) {
    this.data = new byte[capacity];
  }

  /**
   * A buffer holding the given bytes, read from the first.
   */
  public BitBuffer(byte[] bytes) {
    // The given array itself, not a copy: later changes to it show through.
    this.data = bytes;
    this.size = bytes.length;
  }

  public final void appendByte(byte b) {
    // The array never grows; appending past capacity throws.
    data[size++] = b;
  }

  @Override
  public final byte readByte() {
    if (position >= size) {
      throw new IndexOutOfBoundsException("End of buffer at " + position);
    }
    return data[position++];
  }

  public final byte[] readBytes(int length) {
    // Checked before moving, so a failed read leaves the position unchanged.
    if (position + length > size) {
      throw new IndexOutOfBoundsException("End of buffer at " + size);
    }
    position += length;
    return Arrays.copyOfRange(data, position - length, position);
  }

  @Override
  public final String readString(int length, Charset charset) {
    return new String(readBytes(length), charset);
  }

  public final byte[] toByteArray() {
    return Arrays.copyOf(data, size);
  }

  /**
   * Reads numbers least significant byte first.
   */
  public static final class IntReader {

    public static short readShort(ByteInput in) {
      // The low byte is masked so its sign cannot fill the high bits: bytes 0x34, 0x12 give
      // 0x1234.
      return (short) ((in.readByte() & 0xFF) | in.readByte() << 8);
    }

    public static int readInt(ByteInput in) {
      // Operands run left to right, so the first two bytes read are the low half.
      return (readShort(in) & 0xFFFF) | readShort(in) << 16;
    }
  }

  /**
   * Reads numbers in network byte order, most significant byte first.
   */
  public static final class ByteOrderReader {

    public static short readShort(ByteInput in) {
      return (short) (in.readByte() << 8 | (in.readByte() & 0xFF));
    }

    public static int readInt(ByteInput in) {
      // The low half is masked so its sign does not fill the upper 16 bits.
      return readShort(in) << 16 | (readShort(in) & 0xFFFF);
    }

    public static long readLong(ByteInput in) {
      // The low half is masked to unsigned, else a negative one would set all upper 32 bits.
      return (long) readInt(in) << 32 | (readInt(in) & 0xFFFFFFFFL);
    }

    public static long readUInt48(ByteInput in) {
      // Six bytes, a 16-bit high part then a 32-bit low part, both unsigned, so never negative.
      return (readShort(in) & 0xFFFFL) << 32 | (readInt(in) & 0xFFFFFFFFL);
    }
  }
}
