package blob.util;

/**
 * File name helpers.
 */
public final class FileNames {

  /**
   * A file name for the given text: characters that file systems refuse are replaced by '_'.
   */
  public static String toFileName(String name) {
    // Trims first, then replaces characters 0 to 31 as well. Example: "a/b:c" becomes "a_b_c".
    return name.trim().replaceAll("[\\\\/:*?\"<>|\\x00-\\x1f]", "_");
  }
}
