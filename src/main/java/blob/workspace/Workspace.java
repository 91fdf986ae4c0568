package blob.workspace;

import blob.acf.ThemeInfo;
import blob.app.MsApp;
import blob.asq.CssDocument;
import blob.asx.ThemeStore;
import blob.launch.DesktopSettings;
import blob.layout2.Theme;
import blob.library.LibraryItem;
import blob.logging.Log;
import blob.main.ThemePicker;
import blob.property.Property;
import blob.skin.Skin;
import blob.storage.StorageProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The look of the window: the theme chosen in the theme library, kept in desktop.json so the next start
 * shows it again.
 */
public final class Workspace implements ThemePicker.ThemeSource {

    /** The running app's workspace, made when its window is. */
    public static Workspace instance;

    /** The theme the window shows. */
    public LibraryItem<ThemeInfo> currentTheme;

    /** Whether opening a theme in the library applies it to the window. */
    public final Sync themeSync = new Sync();

    public final ThemeStore store = new ThemeStore(StorageProvider.get().getLibrary());

    /** The file name of the window's theme, as the theme picker shows and sets it: a library theme set here is applied. */
    public final Property<String> themeFile = new Property<>("");

    private final MsApp app;

    public Workspace(MsApp app) {
        this.app = app;
        final String saved = app.getServices().getDesktopSettings().theme;
        // The first listed theme is the fallback, and the saved one replaces it when found. The
        // library must hold at least one theme, since currentTheme is read next.
        for (LibraryItem<ThemeInfo> item : store.list(false).children)
            if (currentTheme == null || item.file.getName().equals(saved)) currentTheme = item;
        // Set before the listener is added, so the start-up value applies nothing.
        themeFile.set(currentTheme.file.getName(), this);
        themeFile.addListener((name, source) -> {
            // Sets made by this workspace are skipped. Otherwise applyTheme's own set would come
            // back here and apply the theme again.
            if (source == this) return;
            for (LibraryItem<ThemeInfo> item : store.list(false).children)
                if (item.file.getName().equals(name)) {
                    try {
                        // The picker's source is passed on to the sets applyTheme makes.
                        applyTheme(item, source);
                    } catch (IOException e) {
                        Log.warn("Workspace", "Theme " + item.getName() + " not read: " + e.getMessage());
                    }
                }
        });
        // At start the sheet is loaded and only the stage is restyled. A later switch restyles the
        // whole app through show().
        try {
            app.ui.getTheme().sheet.load(store.readCssDocument(currentTheme));
            app.ui.getStage().restyle();
        } catch (IOException e) {
            Log.warn("Workspace", "Theme " + currentTheme.getName() + " not read: " + e.getMessage());
        }
    }

    /** Shows the theme in the window and keeps it as the window's theme. */
    public void applyTheme(LibraryItem<ThemeInfo> item, Object source) throws IOException {
        // The document is read before anything changes, so a read failure leaves the theme and the
        // settings as they were.
        final CssDocument document = store.readCssDocument(item);
        currentTheme = item;
        final DesktopSettings settings = app.getServices().getDesktopSettings();
        settings.theme = item.file.getName();
        // The choice is saved before the window shows it.
        settings.save();
        // Set with this as the source, so the listener above ignores it.
        themeFile.set(settings.theme, this);
        show(document);
    }

    /** The library's themes as the theme picker lists them, each under its file name; they have no styles of their own. */
    public List<Theme> themes() {
        final List<Theme> themes = new ArrayList<>();
        for (LibraryItem<ThemeInfo> item : store.list(false).children) {
            final Theme theme = new Theme();
            // The id is the file name, the same value themeFile holds.
            theme.id = item.file.getName();
            theme.name = item.getName();
            themes.add(theme);
        }
        return themes;
    }

    /** The layout themes made on the window's theme are those the theme picker lists first. */
    @Override
    public String currentName() {
        return currentTheme.getName();
    }

    /** The title the theme editor is asked to show. */
    @Override
    public String newName() {
        return "Theme on " + currentName();
    }

    /**
     * A new layout theme starts with no styles of its own, whatever its base: the base the picker gives is a
     * library theme, whose styles are the window's (the skin's styles would lay them over every theme).
     */
    @Override
    public void applyTheme(Theme theme, String baseId, Skin skin) {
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
