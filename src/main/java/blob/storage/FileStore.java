package blob.storage;

import java.io.File;

/**
 * Files the app writes for a while, such as a bundle about to be shared: they go to the "temp"
 * folder of the data directory.
 */
public final class FileStore {
	public File file(String name) {
		File dir = new File(StorageLocator.rootDir == null ? new File(System.getProperty("java.io.tmpdir")) : StorageLocator.rootDir, "temp");
		dir.mkdirs();
		return new File(dir, name);
	}
}
