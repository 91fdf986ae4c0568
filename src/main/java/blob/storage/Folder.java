package blob.storage;

import java.io.File;

/**
 * A directory in the storage.
 */
public final class Folder {
    public final File dir;

    public Folder(File dir) {
        this.dir = dir;
    }

    public File file(String name) {
        return new File(dir, name);
    }

    /**
     * The named subdirectory, made when missing.
     */
    public Folder subfolder(String name) throws StorageException {
        File sub = file(name);
        if (!sub.isDirectory() && !sub.mkdirs()) {
            throw new StorageException("Cannot create " + sub);
        }
        return new Folder(sub);
    }
}
