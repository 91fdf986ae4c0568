/*
 * Drives ThemeStore over a temporary directory: the five built-in themes, user themes created over
 * the default, listing, export to a zip bundle and import again, renaming, and the errors for a
 * taken name, exporting a built-in, and importing a file that has no CSS. The helpers parse CSS
 * from a string and list the titles of a folder's children in order.
 */
package blob.asx;

import static org.junit.jupiter.api.Assertions.*;

import blob.acf.ThemeInfo;
import blob.asq.CssDocument;
import blob.asq.CssParser;
import blob.files.Directory;
import blob.io.ItemExistsException;
import blob.library.Folder;
import blob.library.LibraryItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class ThemeStoreTest {

    private static CssDocument css(String text) throws Exception {
        // Parses from an in-memory UTF-8 stream, so tests need no CSS files on disk.
        return new CssParser().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static List<String> titles(Folder<ThemeInfo> folder) {
        return folder.children.stream().map(i -> i.item.getTitle()).collect(Collectors.toList());
    }

    @Test
    void theFiveBuiltInThemesReadAsTheirOwnColoursOverTheDefault(@TempDir File dir) throws Exception {
        ThemeStore store = new ThemeStore(new Directory(dir));
        List<String> windows = new java.util.ArrayList<>();
        for (LibraryItem<ThemeInfo> item : ThemeStore.defaultThemes().children) {
            CssDocument read = store.readCssDocument(item);
            // Each built-in read through the store must have a menu-item block; the item's file
            // name is the failure message, so it names the theme that lacks one.
            assertTrue(read.blocks.stream().anyMatch(b -> b.selector.equals("menu-item")), item.file.getName());
            windows.add(read.blocks.stream().filter(b -> b.selector.equals("window")).findFirst().get().properties.get("background-color"));
        }
        // Five distinct window background colours show that each built-in's own colours win over
        // those of the default beneath it.
        assertEquals(5, windows.stream().distinct().count(), windows.toString());
    }

    @Test
    void themesAreCreatedOverTheDefaultListedExportedAndImported(@TempDir File dir) throws Exception {
        ThemeStore store = new ThemeStore(new Directory(dir));
        LibraryItem<ThemeInfo> mine = store.createTheme(css("label { color: #ff0000; }"), "My Theme", null);

        // The user theme is listed after the five built-ins.
        assertEquals(List.of("Default", "High Contrast", "Avantis", "Solarized Dark", "Bubble", "My Theme"), titles(store.list(false)));
        CssDocument read = store.readCssDocument(mine);
        String label = read.blocks.stream().filter(b -> b.selector.equals("label")).findFirst().get().properties.get("color");
        assertEquals("#ff0000", label);
        // The created CSS has only a label block, so a button block can only come from the default
        // theme read beneath it.
        assertTrue(read.blocks.stream().anyMatch(b -> b.selector.equals("button")), "the default theme lies beneath");

        // exported as a bundle, unpacked and imported again
        File zip = new File(dir, "t.msz");
        store.exportTheme(mine, zip);
        File unpacked = new File(dir, "unpacked");
        unpacked.mkdirs();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            // Each zip entry name is used as a plain file name inside the unpacked directory.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) Files.copy(in, new File(unpacked, e.getName()).toPath());
        }
        assertTrue(ThemeStore.readMeta(unpacked));
        ThemeInfo imported = store.loadThemeDir(unpacked);
        assertEquals("My Theme", imported.getTitle());
        // The imported theme still records the default theme's file as its base.
        assertEquals("int-default.css", imported.getBase());
    }

    @Test
    void renameRefusesATakenNameAndBuiltInsAreNotExported(@TempDir File dir) throws Exception {
        ThemeStore store = new ThemeStore(new Directory(dir));
        LibraryItem<ThemeInfo> a = store.createTheme(css("label { color: #111111; }"), "A", null);
        store.createTheme(css("label { color: #222222; }"), "B", null);

        assertThrows(ItemExistsException.class, () -> store.rename(a, "B"));
        assertThrows(ItemExistsException.class, () -> store.createTheme(css("label { color: #333333; }"), "B", null));
        // The refused create has left B's file with its first content.
        assertTrue(Files.readString(new File(dir, "themes/B.css").toPath()).contains("#222222"), "the taken theme keeps its content");
        // reading and listing themes lets go of their files
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            store.readCssDocument(a);
            store.list(false);
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
        LibraryItem<ThemeInfo> c = store.rename(a, "C");
        // The rename moves the file, so the item's old path no longer exists.
        assertFalse(a.file.exists());
        assertEquals("C", c.item.getTitle());
        // The sublist skips the five built-ins, and it is sorted because the order of B and C is
        // not what is being checked.
        assertEquals(List.of("B", "C"), titles(store.list(false)).subList(5, 7).stream().sorted().collect(Collectors.toList()));

        // Exporting the first built-in theme fails with IOException.
        assertThrows(IOException.class, () -> store.exportTheme(ThemeStore.defaultThemes().children.get(0), new File(dir, "x.msz")));
        File noCss = new File(dir, "bad.json");
        Files.writeString(noCss.toPath(), "{}");
        // A JSON file with no CSS in it makes the import fail with IOException.
        assertThrows(IOException.class, () -> store.importCss(noCss, 1));
    }
}
