package blob.util;

public final class StringUtil {

  /** Drops control characters (native strings may carry NULs or line breaks) and outer blanks. */
  public static String clean(String text) {
    // Removes ASCII controls (0 to 31 and 127) anywhere, then trims. Example: "\0ab\n" gives "ab".
    return text.replaceAll("\\p{Cntrl}", "").trim();
  }

  /** True for an optional sign followed by digits that fit an int, as Integer.parseInt reads them. */
  public static boolean isInteger(String text) {
    // A null text makes parseInt throw NumberFormatException, so it gives false; "+5" passes,
    // "2147483648" does not.
    try {
      Integer.parseInt(text);
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }
}
