package blob.io;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the program's bundled resources.
 */
public final class Resources {

  /** Loads resources from the class path. */
  public static Loader loader = path -> {
    InputStream in = Resources.class.getClassLoader().getResourceAsStream(path);
    // getResourceAsStream gives null for a missing path; this turns it into an exception, so
    // callers never get null.
    if (in == null) {
      throw new FileNotFoundException(path);
    }
    return in;
  };

  public interface Loader {
    InputStream open(String path) throws IOException;
  }
}
