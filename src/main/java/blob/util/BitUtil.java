package blob.util;

public final class BitUtil {

  /**
   * Whether bit number bit (0 = least significant) of value is set.
   */
  public static boolean getBit(int value, int bit) {
    return ((value >>> bit) & 1) != 0;
  }
}
