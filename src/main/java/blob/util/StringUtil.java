package blob.util;

public final class StringUtil {

  /** Drops control characters (native strings may carry NULs or line breaks) and outer blanks. */
  public static String clean(String text) {
    return text.replaceAll("\\p{Cntrl}", "").trim();
  }
}
