/*
 * Directory node of a library tree that holds child items and folders and answers tree queries by
 * depth-first search, matching nodes by file path. Each recursive method asks every child the same
 * question. Plain LibraryItem leaves answer false or null, so only folders descend further.
 */
package blob.library;

import blob.core.LibraryEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class Folder<T extends LibraryEntry> extends LibraryItem<T> {

    public final List<LibraryItem<T>> children = new ArrayList<>(0);

    public Folder(File f) {
        super(f);
    }

    public Folder(File f, T item) {
        super(f, item);
    }

    /**
     * Clears only this level; the children's own lists are left as they are.
     */
    public final void onDetach() {
        children.clear();
    }

    public final boolean isFolder() {
        // The answer comes from the file system, so a folder whose directory is gone or not yet
        // created reports false.
        return this.file.isDirectory();
    }

    public final List<LibraryItem<T>> getChildren() {
        return this.children;
    }

    public final int childCount() {
        return this.children.size();
    }

    public final boolean replaceChild(LibraryItem<T> item) {
        for (int i=0; i<children.size(); i++) {
            final LibraryItem<T> child = children.get(i);
            // The match is by file, not by identity, so a newly scanned item with the same path
            // takes the old one's slot. The first match in depth-first order wins.
            if (child.file.equals(item.file)) {
                // we have a direct results
                children.set(i, item);
                return true;
            } else {
                // ask children
                boolean didOneOfChildrenReplace = child.replaceChild(item);
                if (didOneOfChildrenReplace) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean removeChild(LibraryItem<T> item) {
        for (int i=0; i<children.size(); i++) {
            final LibraryItem<T> child = children.get(i);
            if (child.file.equals(item.file)) {
                // we have a direct results
                children.remove(i);
                return true;
            } else {
                // ask children
                boolean didOneOfChildrenRemove = child.removeChild(item);
                if (didOneOfChildrenRemove) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the folder whose direct child has the item's path, not the item itself. This
     * folder's own path is never compared, and null means the item was not found.
     */
    @Override
    public final LibraryItem<T> findContaining(LibraryItem<T> item) {
        for (LibraryItem<T> child : children) {
            if (child.file.equals(item.file)) {
                // this folder contains target item
                return this;
            }
            // ask children
            LibraryItem<T> container = child.findContaining(item);
            if (container != null) {
                return container;
            }
        }
        return null;
    }

    @Override
    public final boolean addChildUnder(LibraryItem<T> parent, LibraryItem<T> item) {
        // The parent is matched by path. If the parent is not in this tree, the result is false
        // and the item is not added.
        if (file.equals(parent.file)) {
            // we've found a target parent
            children.add(item);
            return true;
        } else {
            for (LibraryItem<T> child : children) {
                boolean didOneOfChildrenAdd = child.addChildUnder(parent, item);
                if (didOneOfChildrenAdd) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final LibraryItem<T> findByItem(LibraryItem<T> item) {
        return findByFile(item.file);
    }

    @Override
    public final LibraryItem<T> findByFile(File file) {
        // This folder is checked before its children, so searching for the root's own path returns
        // the root.
        if (file.equals(this.file)) {
            return this;
        }
        for (LibraryItem<T> child : children) {
            LibraryItem<T> node = child.findByFile(file);
            if (node != null) {
                return node;
            }
        }
        return null;
    }
}
