package blob.storage;

import blob.files.Directory;

import java.io.File;

/**
 * Finds the program's storage directory, which the start code sets in rootDir.
 */
public final class StorageLocator {
    public static volatile File rootDir;

    private Directory root;

    /**
     * Looks the root up again, making it when missing.
     */
    public void refresh() throws StorageException {
        // The volatile field is read once, so the checks and the root use the same directory.
        File dir = rootDir;
        if (dir == null) {
            throw new StorageException("No storage directory set");
        }
        // An existing directory is taken as is; mkdirs also makes missing parents.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new StorageException("Cannot create " + dir);
        }
        root = new Directory(dir);
    }

    public Directory getRoot() {
        // Null until refresh succeeds; a failed refresh keeps the earlier root.
        return root;
    }
}
