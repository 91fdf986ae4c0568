/*
 * Stores library entries as JSON files under a named subdirectory of a root directory. Each file
 * holds a meta object whose key names come from the MetaKeys spec. Scanning builds a Folder tree
 * of LibraryItem wrappers by parsing each matching file and turning its meta into an entry through
 * the subclass's createItem. Import, rename, create and save all use the same serializer and the
 * same meta round trip through toMeta and createItemFromMeta. Subclasses supply the file extension
 * and build the entries.
 */
package blob.library;

import blob.util.FileNames;
import blob.core.LibraryEntry;
import blob.core.MetaKeys;
import blob.io.FileUtils;
import blob.io.ItemExistsException;
import blob.json.Json;
import blob.json.JsonNode;
import blob.files.Directory;
import lombok.SneakyThrows;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Base for a file based list
 */
public abstract class FileLibrary<T extends LibraryEntry> {

    /** Root directory for this library */
    public final Directory root;

    protected final String name;
    protected final MetaKeys.Spec meta;

    protected final Json serializer = new Json();

    /**
     * @param root Root directory; the library lives in its subdirectory {@code name}
     */
    public FileLibrary(Directory root, String name, MetaKeys.Spec meta) {
        this.name = name;
        this.root = root.subdirectory(name);

        this.meta = meta;
    }

    /**
     * Create a FileLibrary without root, name and meta.
     */
    public FileLibrary() {
        // With these fields null, any method that reads root or meta throws a
        // NullPointerException.
        this.root = null;
        this.name = null;
        this.meta = null;
    }

    public abstract String getExtension();

    /**
     * Get {@link Folder} representing contents of the root directory.
     */
    public Folder<T> list(boolean subFolders) {
        return scanFiles(root.dir, getExtension(), subFolders);
    }

    private Folder<T> scanFiles(File file, String filter, boolean scanIntoDirs) {
        Folder<T> items = new Folder<>(file);
        File[] listedFiles;
        // listFiles returns null when the path is not a readable directory. In that case the empty
        // folder is returned.
        if ((listedFiles = file.listFiles()) == null) {
            return items;
        }
        for (File file2 : listedFiles) {
            if (file2.isDirectory() && scanIntoDirs) {
                Folder<T> folder = scanFiles(file2, filter, true);
                items.children.add(folder);
            } else if (file2.getName().endsWith(filter)) {
                // A file that fails to parse or lacks its meta object is left out of the tree
                // without any error.
                try {
                    final LibraryItem<T> item;
                    item = new LibraryItem<>(file2);
                    item.item = readItem(file2);
                    items.children.add(item);
                } catch (IOException e) {
                }
            }
        }
        return items;
    }

    public T importFile(File item, long timestamp) throws IOException {
        // For timestamp 42 the name is built from "import-42" and then the extension is appended.
        // An existing file with that name is deleted first.
        String meaningfulName = FileNames.toFileName("import-" + timestamp);

        File dst = root.resolve(meaningfulName + getExtension());

        if (dst.exists() && !dst.delete())
            throw new IOException("Could not delete old file");

        // renameTo moves the source, so after a successful import the caller's file no longer
        // exists at its old path.
        if (!item.renameTo(dst))
            throw new IOException("Could not import file - move failed");

        return readItem(dst);
    }

    public Folder<T> createFolder(LibraryItem<T> parent, String folderName) {
        Directory folderImpl = new Directory(parent.file);
        folderImpl = folderImpl.subdirectory(folderName);

        return new Folder<>(folderImpl.dir);
    }

    /**
     * SneakyThrows rethrows the IOException below without a throws clause, so callers can receive
     * it unchecked.
     */
    @SneakyThrows
    public void delete(LibraryItem<T> item) {
        if (item.isFolder()) {
            FileUtils.deleteRecursively(item.file);
        } else {
            if (!item.file.delete())
                throw new IOException("Could not delete file");
        }
    }

    protected final void writeMeta(T item, JsonNode root) {
        JsonNode obj = toMeta(item);
        root.putObject(meta.metaKey(), obj);
    }

    protected T readItem(File item) throws IOException {
        JsonNode root = serializer.parse(item);
        return createItemFromMeta(root);
    }

    protected final T createItemFromMeta(JsonNode root) throws IOException {
        // A missing meta object is the only hard failure. Absent fields fall back to timestamp 0,
        // name "-" and a null uuid.
        JsonNode obj = root.getObject(meta.metaKey());
        if (obj == null)
            throw new IOException("Meta missing");

        long timestamp = obj.getLong(meta.timestampKey(), 0L);
        String name = obj.getString(meta.nameKey(), "-");
        String uuid = obj.getString(meta.uuidKey(), null);

        return createItem(name, timestamp, uuid, root, obj);
    }

    protected abstract T createItem(String name, long timestamp, String uuid, JsonNode m, JsonNode meta) throws IOException;

    public JsonNode toMeta(T item) {
        JsonNode obj = new JsonNode();
        obj.put(meta.timestampKey(), item.getTimestamp());
        obj.putString(meta.nameKey(), item.getName());
        obj.putString(meta.uuidKey(), item.getUuid());
        return obj;
    }

    public LibraryItem<T> rename(LibraryItem<T> item, String name) throws IOException {
        return renameItem(item, name, FileNames.toFileName(name) + getExtension());
    }

    public final LibraryItem<T> renameItem(LibraryItem<T> item, String name, String fileName) throws IOException {
        if (item.isFolder()) {
            File file = new File(item.file.getParentFile(), fileName);
            if (file.exists())
                throw new IOException("Folder already exists");

            if (!item.file.renameTo(file))
                throw new IOException("Could not rename folder");

            // Scanned again, so the children's File paths lie under the new folder name.
            return scanFiles(file, getExtension(), true);
        } else {
            File file = new File(item.file.getParentFile(), fileName);

            // This check runs before anything is written, so an existing target is never
            // overwritten.
            if (file.exists())
                throw new ItemExistsException("Item which such name does already exist");

            java.io.File oldFile = item.file;

            // The old file is parsed again so the new file keeps its full contents with only the
            // meta replaced. The new file is written before the old one is deleted, so a failed
            // delete leaves both files on disk.
            JsonNode root = readMeta(oldFile);
            T newItem = createItemFromMeta(root);
            newItem.setName(name);

            JsonNode metaObj = toMeta(newItem);

            root.putObject(meta.metaKey(), metaObj);

            serializer.write(root, file);

            if (!oldFile.delete())
                throw new IOException("Could not rename file");

            LibraryItem<T> newItemLibItem = new LibraryItem<>(file);
            // The returned entry combines the new name with the caller's timestamp and uuid, not
            // the values read from disk.
            newItemLibItem.item = createItem(name, item.item.getTimestamp(), item.item.getUuid(), root, metaObj);
            return newItemLibItem;
        }
    }

    protected final File createFile(JsonNode contents, String name, final LibraryItem<?> parent) throws IOException {
        final String fileName = FileNames.toFileName(name);

        // A null parent puts the file directly in the library root.
        final File parentDir = parent == null ? root.dir : parent.file;
        File file = new File(parentDir, fileName + getExtension());

        if (file.exists())
            throw new ItemExistsException("Item which such name does already exist");

        serializer.write(contents, file);
        return file;
    }

    public LibraryItem<T> save(JsonNode contents, LibraryItem<T> item) throws IOException {
        // Stamps the current time, merges the meta into contents and overwrites the item's file in
        // place. The caller's contents node is changed as well.
        item.item.setTimestamp(System.currentTimeMillis());
        writeMeta(item.item, contents);
        serializer.write(contents, item.file);
        return item;
    }

    /**
     * Uses a fresh Json because a static method cannot reach the instance serializer.
     */
    private static JsonNode readMeta(java.io.File file) throws IOException {
        return new Json().parse(file);
    }

    protected static JsonNode parseStream(InputStream in) throws IOException {
        // try-with-resources closes the reader, and closing it closes the stream passed in.
        try (Reader reader = new BufferedReader(new InputStreamReader(in))) {
            return new Json().parse(reader);
        }
    }
}
