package blob.storage;

import java.io.IOException;

/**
 * The storage directory cannot be found or made.
 */
public class StorageException extends IOException {
    public StorageException(String message) {
        // An IOException, so callers handling I/O failures catch it too.
        super(message);
    }
}
