package blob.util;

/**
 * String helpers.
 */
public final class Strings {

  /**
   * The texts of the items, separated by separator.
   */
  public static String join(String separator, Iterable<?> items) {
    StringBuilder b = new StringBuilder();
    boolean first = true;
    for (Object item : items) {
      if (!first) {
        b.append(separator);
      }
      first = false;
      b.append(item);
    }
    return b.toString();
  }
}
