package blob.persistence;

import blob.storage.StorageInfo;

import java.io.File;
import java.io.IOException;

/**
 * A part of the app that keeps its data in files of its own.
 */
public interface Persistent {
    int getOrder();

    boolean hasData();

    void save(File file) throws IOException;

    void load(File file) throws IOException;

    /**
     * Names the part's own files; save and load each work on one file.
     */
    String[] getFileNames();

    void clear();

    StorageInfo getStorageInfo();
}
