package blob.editor;

import blob.asq.CssDocument;
import blob.library.LibraryItem;
import blob.storage.Storage;
import blob.workspace.Workspace;

/**
 * Where a theme is opened for editing: it holds the document being edited and, when told to apply it,
 * shows it in the window as it is. It has no controls that edit single properties.
 */
public final class ThemeEditor {

    private final Storage storage;

    /** The theme open in the editor and its document, null before one is opened. */
    public LibraryItem<?> item;

    public CssDocument document;

    public ThemeEditor(Storage storage) {
        this.storage = storage;
    }

    public Storage getStorage() {
        return storage;
    }

    /**
     * Replaces the open document and item. With autoApply the workspace shows the document at
     * once; otherwise nothing is shown until it is applied.
     */
    public void edit(CssDocument document, LibraryItem<?> item, boolean autoApply) {
        this.document = document;
        this.item = item;
        if (autoApply) Workspace.instance.show(document);
    }
}
