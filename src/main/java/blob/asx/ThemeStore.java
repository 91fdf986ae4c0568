package blob.asx;

import blob.core.LibraryEntry;
import blob.core.MetaKeys;
import blob.library.FileLibrary;
import blob.library.Folder;
import blob.library.LibraryItem;
import blob.acf.ThemeInfo;
import blob.io.FileUtils;
import blob.io.ItemExistsException;
import blob.util.FileNames;
import blob.asq.CssDocument;
import blob.asq.CssParser;
import blob.asq.CssWriter;
import blob.json.Json;
import blob.json.JsonException;
import blob.json.JsonNode;
import blob.files.Directory;
import blob.files.ZipBundle;
import blob.io.Resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Library of CSS themes in the "themes" folder, together with the built-in themes.
 */
public final class ThemeStore extends FileLibrary {

    public ThemeStore(Directory storage) {

        super(storage, "themes", new MetaKeys.Spec());
    }

    public ThemeStore() {

        super();
    }

    /** Whether the folder contains a <code>theme_meta_info.json</code>. */
    public static boolean readMeta(File f) {

        return new File(f, "theme_meta_info.json").exists();
    }

    /** Builds the folder of built-in themes. */
    public static Folder<ThemeInfo> defaultThemes() {

        final Folder<ThemeInfo> root = new Folder<>(null);

        // These five built-in themes have the selected flag set, which elsewhere means built-in:
        // they can't be exported and are read from the internal themes when their file is missing.
        // The first entry is used as the root default by writeThemeWithBase, so it has to stay
        // first.
        LibraryItem<ThemeInfo> item = new LibraryItem<>(new File("int-default.css"), new ThemeInfo("Default", 0, null));
        item.selected = true;
        root.children.add(item);

        item = new LibraryItem<>(new File("int-high-contrast.css"), new ThemeInfo("High Contrast", 0, null));
        item.selected = true;
        root.children.add(item);

        item = new LibraryItem<>(new File("int-avantis.css"), new ThemeInfo("Avantis", 0, null));
        item.selected = true;
        root.children.add(item);

        item = new LibraryItem<>(new File("int-solarized-dark.css"), new ThemeInfo("Solarized Dark", 0, null));
        item.selected = true;
        root.children.add(item);

        item = new LibraryItem<>(new File("int-bubble.css"), new ThemeInfo("Bubble", 0, null));
        item.selected = true;
        root.children.add(item);

        return root;
    }

    /** Lists the built-in themes followed by the stored ones. */
    @Override
    public final Folder<ThemeInfo> list(boolean externals) {

        final Folder<ThemeInfo> f = super.list(externals);
        // Built-in themes come first, so they come before the stored themes in the listing.
        final Folder<ThemeInfo> newRoot = new Folder<>(f.file);
        newRoot.children.addAll(defaultThemes().children);
        newRoot.children.addAll(f.children);

        return newRoot;
    }

    /** Reads the theme metadata from a CSS file. */
    private ThemeInfo readThemeFile(File file) throws IOException {

        try (final InputStream is = new FileInputStream(file)) {

            return parseThemeStream(is, file);
        }
    }

    /** Parses the CSS and reads the theme metadata from the header of its first block. */
    private ThemeInfo parseThemeStream(InputStream is, File file) throws IOException {

        final CssParser parser = new CssParser();
        // Comments are kept because the theme's metadata is stored as a JSON header comment on the
        // first block.
        parser.keepComments = true;
        final CssDocument doc;

        try {

            doc = parser.parse(is);
        } catch (JsonException e) {

            throw new IOException(e);
        }

        // A file with no blocks can't carry metadata and is rejected as unreadable.
        if (doc.blocks.isEmpty()) {

            throw new IOException("No content found");
        }

        final String header = doc.blocks.get(0).header;

        if (header == null) {

            throw new IOException("No header found");
        }

        // The header holds JSON written by writeTheme.
        return (ThemeInfo) createItemFromMeta(serializer.parse(header));
    }

    /** Opens a built-in theme from <code>themes/</code>. */
    public static InputStream openThemeStream(LibraryItem<ThemeInfo> item) throws IOException {

        // Built-in themes are looked up by file name under themes/.
        return Resources.loader.open("themes/" + item.file.getName());
    }

    /** Reads the theme with its base themes into one document. */
    public final CssDocument readCssDocument(LibraryItem<ThemeInfo> item) throws IOException {

        final CssParser parser = new CssParser();
        // The parser collects the default theme, then the base and then the theme itself, so later
        // rules override earlier ones.
        writeThemeWithBase(item, parser);

        try {

            return parser.build();
        } catch (JsonException e) {

            throw new IOException(e);
        }
    }

    /** Writes the theme under the new title to a new file and deletes the old one. */
    @Override
    public final LibraryItem rename(LibraryItem item, String title) throws IOException {

        if (item.file == null) {

            throw new IOException("Can't rename");
        }

        // The name is sanitized before being resolved; a name that sanitizes to an existing file
        // is rejected as a conflict.
        final File newFile = root.resolve(FileNames.toFileName(title) + ".css");

        if (newFile.exists()) {

            throw new ItemExistsException("Item which such name does already exist");
        }

        // The theme is read as a whole, merged with its base, so the new file stands alone.
        final CssDocument newFileContent = readCssDocument(item);
        // The timestamp and base are kept; only the title changes.
        final ThemeInfo newItem = new ThemeInfo(title, ((ThemeInfo) item.item).timestamp, ((ThemeInfo) item.item).getBase());
        // The new file is written before the old one is deleted, so a failed delete leaves both
        // files in place.
        writeTheme(newFileContent, new LibraryItem<>(newFile, newItem));

        if (!item.file.delete()) {

            throw new IOException("Could not rename file");
        }

        return new LibraryItem<>(newFile, newItem);
    }

    /** Writes a new theme with the given name and base theme. */
    public final LibraryItem<ThemeInfo> createTheme(CssDocument document, String name, String base) throws IOException {

        final File file = root.resolve(FileNames.toFileName(name) + ".css");

        // A name that sanitizes to an existing file is rejected as a conflict, as in rename.
        if (file.exists()) {

            throw new ItemExistsException("Item which such name does already exist");
        }

        // The creation time becomes the theme's timestamp.
        final ThemeInfo meta = new ThemeInfo(name, System.currentTimeMillis(), base);
        final LibraryItem<ThemeInfo> newItem = new LibraryItem<>(file, meta);
        writeTheme(document, newItem);

        return newItem;
    }

    private static ThemeInfo themeFromProps(String name, long ts, JsonNode meta) {

        // A missing base is kept as null; writeTheme later replaces null with int-default.css.
        final String base = meta.getString("base", null);

        return new ThemeInfo(name, ts, base);
    }

    /** Metadata of the library item plus the name of the base theme. */
    private JsonNode toThemeMeta(ThemeInfo item) {

        final JsonNode meta = super.toMeta(item);
        meta.putString("base", item.getBase());

        return meta;
    }

    @Override
    public final LibraryItem save(JsonNode meta, LibraryItem item) {

        // Returns null and does not save anything.
        return null;
    }

    /** Writes the theme; a file without the <code>.css</code> extension is renamed first. */
    public final void saveTheme(CssDocument document, LibraryItem<ThemeInfo> item) {

        try {

            // A file without the .css extension is renamed to .css first, so the theme is written
            // to the .css name.
            if (!item.file.getName().endsWith(".css")) {

                File oldFile = item.file;
                File cssFile = new File(oldFile.getParentFile(), FileUtils.removeExtension(item.file.getName()) + ".css");
                if (!oldFile.renameTo(cssFile)) {

                    throw new IOException("Could not rename file");
                }

                item = new LibraryItem<>(cssFile, item.item);
            }

            writeTheme(document, item);
        } catch (Throwable e) {

            // The checked IOException is rethrown without being declared, so callers get it
            // unwrapped.
            throw sneakyThrow(e);
        }
    }

    /** Writes the theme merged into its base theme, with the metadata as header of the first block. */
    private void writeTheme(CssDocument document, LibraryItem<ThemeInfo> lit) throws IOException {

        if (lit.item.getBase() == null) {

            // A theme with no base is given the built-in default, and that is written into its metadata.
            lit.item.setBase("int-default.css");
        }

        final JsonNode m = new JsonNode();
        writeMeta(lit.item, m);

        // Only built-in themes are found as bases; any other base name is left unmerged.
        final LibraryItem<ThemeInfo> base = findTheme(lit.item.getBase());
        if (base != null) {

            // The merge puts this theme's rules over its base.
            document = readCssDocument(base).merge(document);

            if (document.blocks.isEmpty()) {

                // the metadata needs a block to live in
                document.blocks.add(new CssDocument.Block("dummy"));
            }
        }

        // The metadata is set as the header only while writing and then removed, so the document
        // passed in does not keep it.
        document.blocks.get(0).header = serializer.serialize(m);

        new CssWriter().write(document, lit.file);
        document.blocks.get(0).header = null;
    }

    @Override
    public final LibraryEntry importFile(File f, long ts) throws IOException {

        return importCss(f, ts);
    }

    /** Reads the <code>css</code> entry of an exported theme into a new file in the library. */
    public final ThemeInfo importCss(File f, long ts) throws IOException {

        final JsonNode extData;

        // The import file is JSON whose css entry holds the theme text.
        extData = new Json().parse(f);

        final String themeData = extData.getString("css", null);
        if (themeData == null) {

            throw new IOException("CSS missing");
        }

        // The import timestamp makes the file name unique only while imports stay at least one
        // millisecond apart.
        final String name = FileNames.toFileName("import-" + ts);
        final File themeFile = root.resolve(name + ".css");
        FileUtils.write(themeFile, themeData);

        // The imported theme's metadata is taken from the header of the CSS it contains.
        return readThemeFile(themeFile);
    }

    /** Imports the <code>theme.json</code> of an extracted theme folder. */
    public final ThemeInfo loadThemeDir(File file) throws IOException {

        return importCss(new File(file, "theme.json"), System.currentTimeMillis());
    }

    /** Exports the theme's metadata and CSS as a zip with <code>theme.json</code> and <code>theme_meta_info.json</code>. */
    public final void exportTheme(LibraryItem<ThemeInfo> item, File f) throws IOException {

        // Built-in themes carry the selected flag and can't be exported.
        if (item.selected) {

            throw new IOException("Internal themes can't be shared");
        }

        final JsonNode meta = new JsonNode();
        writeMeta(item.item, meta);

        try (final InputStream stream = openStream(item)) {

            meta.putString("css", FileUtils.readString(stream));
        }

        final ZipBundle zip = new ZipBundle();
        zip.addEntry(out -> out.write(new Json().serialize(meta).getBytes(StandardCharsets.UTF_8)), "theme.json");

        // The marker file is empty; readMeta only checks that it exists.
        zip.addEntry(out -> {
        }, "theme_meta_info.json");

        zip.writeTo(f);
    }

    @Override
    public final String getExtension() {

        return ".css";
    }

    /** Feeds the default theme, then the base theme, then the theme itself into the parser. */
    private void writeThemeWithBase(LibraryItem<ThemeInfo> item, CssParser parser) throws IOException {

        final String baseName = item.item.getBase();
        final LibraryItem<ThemeInfo> defaultBase = defaultThemes().children.get(0);

        // Stops the recursion at the default theme; every other theme is built on top of it.
        if (!defaultBase.equals(item)) {

            writeThemeWithBase(defaultBase, parser);
        }

        // The default base is skipped here because it has already been fed in above.
        if (baseName != null && !baseName.equals(defaultBase.file.getName())) {

            final LibraryItem<ThemeInfo> b = findTheme(baseName);
            if (b != null) {

                // Bases are resolved recursively; base names that aren't built-in are ignored.
                writeThemeWithBase(b, parser);
            }
        }

        readThemeInto(item, parser);
    }

    /** Feeds the theme's CSS into the parser. */
    private static void readThemeInto(LibraryItem<ThemeInfo> item, CssParser parser) throws IOException {

        try (final InputStream is = openStream(item)) {

            parser.append(is);
        } catch (JsonException e) {

            throw new IOException(e);
        }
    }

    /** Opens the theme file; built-in themes without a file are read from the internal themes. */
    private static InputStream openStream(LibraryItem<ThemeInfo> item) throws IOException {

        // A built-in theme is read from an existing file of the same name if there is one.
        if (item.selected && !item.file.exists()) {

            return openThemeStream(item);
        }

        return new FileInputStream(item.file);
    }

    private static LibraryItem<ThemeInfo> findTheme(String name) {

        for (LibraryItem<ThemeInfo> theme : defaultThemes().children) {

            // Matches by file name only, among the built-in themes.
            if (theme.file.getName().equals(name)) {

                return theme;
            }
        }

        return null;
    }

    @Override
    public final LibraryEntry createItem(String name, long ts, String extContext, JsonNode meta, JsonNode customData) {

        return themeFromProps(name, ts, customData);
    }

    @Override
    public final JsonNode toMeta(LibraryEntry item) {

        return toThemeMeta((ThemeInfo) item);
    }

    @Override
    public final LibraryEntry readItem(File f) throws IOException {

        return readThemeFile(f);
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {

        // The unchecked cast lets a checked exception leave the method without being declared.
        throw (T) thrown;
    }
}
