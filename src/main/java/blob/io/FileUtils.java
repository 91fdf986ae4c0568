package blob.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers.
 */
public final class FileUtils {

  /**
   * Deletes the file, or the directory with everything in it.
   */
  public static void deleteRecursively(File file) throws IOException {
    // Null for a plain file or a directory that cannot be listed; then only the file itself is
    // deleted.
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        deleteRecursively(child);
      }
    }
    // A file that is already gone counts as deleted; only one still there fails.
    if (!file.delete() && file.exists()) {
      throw new IOException("Could not delete " + file);
    }
  }

  /**
   * Copies src to dst, replacing dst.
   */
  public static void copy(File src, File dst) throws IOException {
    Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  /**
   * A file beside the given one that does not exist yet: "name.json" gives "name (2).json", then
   * "name (3).json" and so on.
   */
  public static File uniqueFile(File file) {
    String name = file.getName();
    // A leading dot counts as the extension: ".cfg" gives " (2).cfg".
    int dot = name.lastIndexOf('.');
    String base = dot < 0 ? name : name.substring(0, dot);
    // The extension keeps its dot; a name without one gets the number at its end: "notes" gives
    // "notes (2)".
    String ext = dot < 0 ? "" : name.substring(dot);
    File candidate = file;
    // The file itself is returned when it does not exist; else numbers from 2 up are tried until
    // one is free.
    for (int i = 2; candidate.exists(); i++) {
      candidate = new File(file.getParentFile(), base + " (" + i + ")" + ext);
    }
    return candidate;
  }

  /**
   * The whole file as UTF-8 text.
   */
  public static String read(File file) throws IOException {
    return Files.readString(file.toPath(), StandardCharsets.UTF_8);
  }

  /**
   * Replaces the file's content with the text, as UTF-8.
   */
  public static void write(File file, String text) throws IOException {
    Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
  }

  /**
   * The rest of the stream as UTF-8 text.
   */
  public static String readString(java.io.InputStream in) throws IOException {
    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
  }

  /**
   * The name without its last extension, e.g. "a.b.txt" gives "a.b".
   */
  public static String removeExtension(String name) {
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  /**
   * Writes the stream to the file, replacing it.
   */
  public static void write(File file, java.io.InputStream in) throws IOException {
    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  /**
   * Deletes what the directory holds, keeping the directory; false when something stays.
   */
  public static boolean cleanDirectory(File dir) {
    File[] children = dir.listFiles();
    // Null when dir is not a directory or cannot be listed.
    if (children == null) {
      return false;
    }
    try {
      for (File child : children) {
        // Stops at the first failure; the children handled before it are already gone.
        deleteRecursively(child);
      }
    } catch (IOException e) {
      return false;
    }
    return true;
  }
}
