package blob.util;

import blob.function.Functions;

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

  /**
   * The texts toText gives for the items, separated by separator.
   */
  public static <T> String join(String separator, Iterable<T> items, Functions.Mapper<String, T> toText) {
    StringBuilder b = new StringBuilder();
    boolean first = true;
    for (T item : items) {
      if (!first) {
        b.append(separator);
      }
      first = false;
      b.append(toText.get(item));
    }
    return b.toString();
  }

  /**
   * The text cut to at most max characters.
   */
  public static String truncate(String text, int max) {
    return text.length() <= max ? text : text.substring(0, max);
  }
}
