package blob.util;

public final class BitUtil {

  /**
   * Whether bit number bit (0 = least significant) of value is set.
   */
  public static boolean getBit(int value, int bit) {
    // The unsigned shift keeps bit 31 correct for negative values. Example: getBit(5, 2) is true.
    return ((value >>> bit) & 1) != 0;
  }

  /**
   * value with the bits of mask set or cleared.
   */
  public static int setBit(int value, int mask, boolean set) {
    // mask may hold several bits. Example: setBit(0b1010, 0b0011, false) gives 0b1000.
    return set ? value | mask : value & ~mask;
  }

  /**
   * Whether value and mask share a set bit.
   */
  public static boolean matches(int value, int mask) {
    // Any shared bit is enough, not all of mask; a zero mask always gives false.
    return (value & mask) != 0;
  }
}
