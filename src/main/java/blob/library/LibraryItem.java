/*
 * Leaf node of a library tree that pairs a file with its parsed entry and a selection flag. The
 * tree operations here are leaf answers of false, null or empty that Folder overrides to search
 * its children.
 */
package blob.library;

import blob.core.LibraryEntry;
import blob.util.Named;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class LibraryItem<T extends LibraryEntry>  implements Named {

    public final java.io.File file;
    public T item;
    public boolean selected;

    public LibraryItem(File file) {
        this.file = file;
    }

    public LibraryItem(File f, T item) {
        this.file = f;
        this.item = item;
    }

    public void onDetach() {
    }

    public boolean isFolder() {
        return false;
    }

    public List<LibraryItem<T>> getChildren() {
        return Collections.emptyList();
    }

    @Override
    public final String getName() {
        // Falls back to the file name while no entry is set, as for folders built by a scan.
        return item == null ? file.getName() : item.getName();
    }

    public boolean replaceChild(LibraryItem<T> item) {
        return false;
    }

    public boolean removeChild(LibraryItem<T> item) {
        return false;
    }

    public LibraryItem<T> findContaining(LibraryItem<T> item) {
        return null;
    }

    public int childCount() {
        return 0;
    }

    public boolean addChildUnder(LibraryItem<T> parent, LibraryItem<T> item) {
        return false;
    }

    public LibraryItem<T> findByItem(LibraryItem<T> item) {
        return findByFile(item.file);
    }

    public LibraryItem<T> findByFile(File file) {
        if (this.file.equals(file)) {
            return this;
        }
        return null;
    }

    /**
     * Equality and hash use only the file path. A Folder and a plain item on the same path compare
     * equal, and the entry and the selection flag are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LibraryItem)) {
            return false;
        }
        LibraryItem<?> other = (LibraryItem<?>) obj;
        return Objects.equals(this.file, other.file);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.file);
    }
}
