package blob.storage;

import java.io.File;

/**
 * Files the app writes for a while, such as a bundle about to be shared: they go to the storage's
 * directory for temporary files.
 */
public final class FileStore {
	public File file(String name) {
		// Only builds the path; nothing is created or written.
		return new File(StorageProvider.get().getTempDir(), name);
	}
}
