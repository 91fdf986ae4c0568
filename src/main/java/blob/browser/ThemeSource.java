/*
 * Adapts theme storage to the browser's ItemSource by listing stored themes together with theme
 * packs in one flat root and opening either kind into the theme editor. CSS themes are read
 * directly, while packs are converted onto a document read from the first default theme. Rename,
 * save, delete and export go to the theme store, and export uses a temporary file that
 * FileTransfer then shares. Folder creation is turned off, so the browser shows a single level.
 */
package blob.browser;

import blob.app.AppContext;
import blob.browser.ItemBrowser.ItemSource;
import blob.acf.ThemeInfo;
import blob.asq.CssDocument;
import blob.asx.ThemeStore;
import blob.editor.ThemeEditor;
import blob.library.Folder;
import blob.library.LibraryItem;
import blob.pack.ThemePack;
import blob.pack.ThemePackStore;
import blob.popup.ExportPopup;
import blob.popup.FileImporter;
import blob.presets.PresetListener;
import blob.preset.StatusInfo;
import blob.storage.Storage;
import blob.themes.ThemeConverter;
import blob.transfer.FileTransfer;
import blob.util.FileNames;
import blob.workspace.Workspace;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Controls the listing, opening, editing etc of theme items.
 */
public final class ThemeSource
    implements ItemSource<ThemeInfo> {
    private final ThemePackStore packStore;
    final ThemeStore themeStore;
    private final CssDocument document;
    private final LibraryItem<ThemeInfo> root;
    /**
     * Passed to themeEditor.edit each time a theme is opened.
     */
    public boolean autoApply = true;
    final ThemeEditor themeEditor;

    public ThemeSource(ThemePackStore packStore,
        ThemeStore themeStore,
        CssDocument document,
        LibraryItem<ThemeInfo> root,
        ThemeEditor themeEditor) {
        this.packStore = packStore;
        this.themeStore = themeStore;
        this.document = document;
        this.root = root;
        this.themeEditor = themeEditor;
    }

    @Override
    public final String getCacheKey() {
        // All theme browsers share this key, so they reopen at the same cached location.
        return "t";
    }

    @Override
    public final String getTypeName() {
        return "Theme";
    }

    /**
     * Builds a new listing on every call, with packs appended after the stored themes.
     */
    @Override
    public final Folder getRoot() {
        Folder root = themeStore.list(false);
        root.getChildren()
            .addAll(packStore.list(false).children);
        return root;
    }

    @Override
    public final void createFolder(LibraryItem<ThemeInfo> loc,
        String name) {
        // No themes are contained in folders
    }

    @Override
    public final boolean canCreateFolder() {
        return false;
    }

    /**
     * Compares exact file names, extension included, against a fresh listing; returns null when
     * nothing matches.
     */
    public final LibraryItem<ThemeInfo> findItem(String name) {
        List<LibraryItem<ThemeInfo>> children = getRoot().getChildren();
        for (LibraryItem<ThemeInfo> item : children) {
            if (item.file
                .getName()
                .equals(name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The location is ignored because themes live in one level; the new theme is built from the
     * shared document and the base of the root item.
     */
    @Override
    public final LibraryItem<ThemeInfo> createItem(LibraryItem<ThemeInfo> loc, String name)
        throws IOException {
        return themeStore.createTheme(document,
            name,
            root.item.getBase());
    }

    /**
     * A file ending in ".css" is read as a theme; any other file is read as a pack and converted
     * onto a document from the first default theme. The theme is applied to the workspace only
     * when a current theme exists, its file name differs, and theme sync is on. Success is
     * reported through onChanged; an IOException goes to onRemoved with an "Error" status.
     */
    @Override
    public final void open(LibraryItem<ThemeInfo> item, PresetListener listener) {
        LibraryItem old = Workspace.instance.currentTheme;
        try {
            if (item.file
                .getName()
                .endsWith(".css")) {
                CssDocument customData = themeStore.readCssDocument(item);
                themeEditor.edit(customData,
                    item,
                    autoApply);
            } else {
                LibraryItem baseTheme = ThemeStore.defaultThemes().children.get(0);
                CssDocument customData = themeStore.readCssDocument(baseTheme);
                ThemePack themeData = packStore.read(item);
                new ThemeConverter()
                    .convert(themeData,
                        customData);
                themeEditor.edit(customData,
                    item,
                    autoApply);
            }
            if (old != null && !item.file
                .getName()
                .equals(old.file
                    .getName()) && Workspace.instance.themeSync.isEnabled()) {
                Workspace.instance.applyTheme(item,
                    this);
            }
            listener.onChanged();
        } catch (IOException e) {
            listener.onRemoved(new StatusInfo("Error",
                e.getMessage()));
        }
    }

    @Override
    public final void renameItem(LibraryItem<ThemeInfo> file, String name)
        throws IOException {
        themeStore.rename(file,
            name);
    }

    @Override
    public final void save(LibraryItem<ThemeInfo> item) {
        themeStore.saveTheme(document,
            item);
    }

    @Override
    public final void delete(LibraryItem<ThemeInfo> file) {
        themeStore.delete(file);
    }

    /**
     * chooseFile writes the theme to the storage's temp directory under a name made from the item
     * name plus the importer's file extension; exportTo then hands that file and the cleaner to
     * FileTransfer for sharing.
     */
    @Override
    public final void share(AppContext ac, LibraryItem<ThemeInfo> item) {
        new ExportPopup(ac,
            "Share Theme",
            new ExportPopup.ExportHandler() {

                @Override
                public File chooseFile()
                    throws IOException {
                    Storage storage = themeEditor.getStorage();
                    File themeFile = new File(storage.getTempDir(), FileNames.toFileName(item.getName()) +
                        FileImporter.fileExtension);
                    themeStore.exportTheme(item,
                        themeFile);
                    return themeFile;
                }

                @Override
                public void exportTo(File to,
                    ExportPopup.TempFileCleaner cleaner) {
                    new FileTransfer(ac,
                        themeEditor.getStorage())
                            .shareFile(to,
                                cleaner);
                }
            }).buildMenu();
    }

    @Override
    public final int getKind() {
        // Kind code the browser passes to FileTransfer.importFiles when importing themes.
        return 2;
    }

    @Override
    public final void cut(LibraryItem<ThemeInfo> item) {
    }

    @Override
    public final void copy(LibraryItem<ThemeInfo> item) {
    }

    @Override
    public final void paste(LibraryItem<ThemeInfo> item) {
    }

    /**
     * The browser highlights the row whose item equals this root item when the list first loads.
     */
    @Override
    public final LibraryItem<ThemeInfo> getDefaultItem() {
        return root;
    }
}
