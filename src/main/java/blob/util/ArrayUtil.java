package blob.util;

import java.util.Arrays;
import java.util.List;

/**
 * Array helpers.
 */
public final class ArrayUtil {

  public static <T> List<T> asList(T[] array) {
    // A fixed-size view backed by the array: writes go through, add and remove throw.
    return Arrays.asList(array);
  }

  /**
   * A new array of the items of a followed by those of b.
   */
  public static <T> T[] concat(T[] a, T[] b) {
    // Takes a's runtime type; an element of b that does not fit throws ArrayStoreException.
    // Example: [1,2] and [3] give [1,2,3].
    T[] result = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, result, a.length, b.length);
    return result;
  }
}
