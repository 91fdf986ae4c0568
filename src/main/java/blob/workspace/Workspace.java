package blob.workspace;

import blob.acf.ThemeInfo;
import blob.app.MsApp;
import blob.asq.CssDocument;
import blob.asx.ThemeStore;
import blob.launch.DesktopSettings;
import blob.library.LibraryItem;
import blob.logging.Log;
import blob.storage.StorageProvider;

import java.io.IOException;

/**
 * The look of the window: the theme chosen in the theme library, kept in desktop.json so the next start
 * shows it again.
 */
public final class Workspace {

    /** The running app's workspace, made when its window is. */
    public static Workspace instance;

    /** The theme the window shows. */
    public LibraryItem<ThemeInfo> currentTheme;

    /** Whether opening a theme in the library applies it to the window. */
    public final Sync themeSync = new Sync();

    public final ThemeStore store = new ThemeStore(StorageProvider.get().getLibrary());

    private final MsApp app;

    public Workspace(MsApp app) {
        this.app = app;
        final String saved = app.getServices().getDesktopSettings().theme;
        for (LibraryItem<ThemeInfo> item : store.list(false).children)
            if (currentTheme == null || item.file.getName().equals(saved)) currentTheme = item;
        try {
            app.ui.getTheme().sheet.load(store.readCssDocument(currentTheme));
        } catch (IOException e) {
            Log.warn("Workspace", "Theme " + currentTheme.getName() + " not read: " + e.getMessage());
        }
    }

    /** Shows the theme in the window and keeps it as the window's theme. */
    public void applyTheme(LibraryItem<ThemeInfo> item, Object source) throws IOException {
        final CssDocument document = store.readCssDocument(item);
        currentTheme = item;
        final DesktopSettings settings = app.getServices().getDesktopSettings();
        settings.theme = item.file.getName();
        settings.save();
        show(document);
    }

    /** Restyles the window with the document: its views are made again in the new style. */
    public void show(CssDocument document) {
        app.ui.getTheme().sheet.load(document);
        app.restyle();
    }

    public static final class Sync {

        public boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }
    }
}
