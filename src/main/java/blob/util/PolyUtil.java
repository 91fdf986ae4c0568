package blob.util;

import java.util.Arrays;

public final class PolyUtil {

  /**
   * Whether the array holds an element equal to the value.
   */
  public static <T> boolean contains(T[] array, T value) {
    // Compares with equals; a null value matches a null element.
    return Arrays.asList(array).contains(value);
  }

  /**
   * The coefficients without the first (highest-degree) one.
   */
  public static int[] dropLeadingTerm(int[] poly) {
    // Example: {1, 0, 3} gives {0, 3}; one coefficient gives empty; an empty array throws
    // IllegalArgumentException.
    return Arrays.copyOfRange(poly, 1, poly.length);
  }
}
