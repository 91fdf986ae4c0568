package blob.util;

import java.util.Arrays;

public final class PolyUtil {

  /**
   * The coefficients without the first (highest-degree) one.
   */
  public static int[] dropLeadingTerm(int[] poly) {
    return Arrays.copyOfRange(poly, 1, poly.length);
  }
}
