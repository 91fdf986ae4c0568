package blob.util;

public final class StringUtil {

  /** Drops control characters (native strings may carry NULs or line breaks) and outer blanks. */
  public static String clean(String text) {
    return text.replaceAll("\\p{Cntrl}", "").trim();
  }

  /** True for an optional minus followed by digits that fit an int. */
  public static boolean isInteger(String text) {
    try {
      Integer.parseInt(text);
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }
}
