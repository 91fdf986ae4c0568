/*
 * Drives a file-backed preset store in a temporary directory through its whole life. Presets of
 * two types are saved, listed, filtered by type, renamed, copied, moved, deleted and grouped in a
 * folder. After the cached tree is dropped, a fresh listing must rebuild the same state from disk.
 * Renaming the folder must carry its children's files with it. A preset exported as a zip bundle
 * and unpacked again must import with its original name and type.
 */
package blob.presets;

import static org.junit.jupiter.api.Assertions.*;

import blob.files.Directory;
import blob.io.ItemExistsException;
import blob.library.Folder;
import blob.library.LibraryItem;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PresetLibraryTest {
	@TempDir
	File dir;

	/**
	 * Collects child names into a sorted set so the assertions do not depend on listing order.
	 */
	static Set<String> names(LibraryItem<?> folder) {
		Set<String> names = new TreeSet<>();
		folder.getChildren().forEach(c -> names.add(c.getName()));
		return names;
	}

	/**
	 * Extracts each zip entry into the target directory under the entry's name, copying the stream
	 * until that entry ends.
	 */
	static File unzip(File zip, File to) throws Exception {
		to.mkdirs();
		try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				try (OutputStream out = new FileOutputStream(new File(to, e.getName()))) {
					in.transferTo(out);
				}
			}
		}
		return to;
	}

	@Test
	void savesListsRenamesCopiesMovesDeletesAndSharesPresets() throws Exception {
		PresetStore store = PresetStore.getInstance(new Directory(dir));
		assertEquals(0, store.list(true).childCount());
		TestDesk.ChannelPreset ch = new TestDesk.ChannelPreset(new TestDesk());
		TestDesk.ChannelPreset fx = new TestDesk.ChannelPreset(new TestDesk());
		fx.type = "fx";
		LibraryItem<PresetInfo> warm = store.savePreset(ch, "Warm", null);
		LibraryItem<PresetInfo> hall = store.savePreset(fx, "Hall", null);
		// File names join the preset type and the name, so "Warm" of type ch is stored as
		// ch-Warm.json.
		assertEquals("ch-Warm.json", warm.file.getName());
		assertEquals(Set.of("Hall", "Warm"), names(store.list(true)));
		assertEquals(Set.of("Warm"), names(store.listFiltered("ch")));
		assertEquals(warm, store.findPreset("Warm", "ch"));
		assertNull(store.findPreset("Warm", "fx"));
		// Saving the same name and type again is refused rather than overwriting the file.
		assertThrows(ItemExistsException.class, () -> store.savePreset(ch, "Warm", null));

		LibraryItem<PresetInfo> hot = store.rename(warm, "Hot");
		assertEquals("ch-Hot.json", hot.file.getName());
		assertEquals("Hot", hot.item.getName());
		assertEquals("ch", hot.item.presetName);
		assertFalse(warm.file.exists());

		Folder<PresetInfo> live = store.createFolder(store.list(true), "Live");
		LibraryItem<PresetInfo> copy = store.copyPreset(hall, live);
		// Hall already has one copy in Live, so this second copy gets the " (2)" suffix.
		assertEquals("fx-Hall (2).json", store.copyPreset(hall, live).file.getName());
		LibraryItem<PresetInfo> moved = store.movePreset(hot, live);
		assertFalse(hot.file.exists());
		store.delete(copy);
		assertFalse(copy.file.exists());

		// Dropping the cached tree makes the next list call rescan the directory, so the checks
		// below read what is on disk.
		store.tree.onDetach();
		Folder<PresetInfo> tree = store.list(true);
		assertEquals(Set.of("Hall", "Live"), names(tree));
		LibraryItem<PresetInfo> folder = tree.findByFile(live.file);
		assertEquals(Set.of("Hall", "Hot"), names(folder));
		assertEquals(moved, folder.findByFile(moved.file));

		// A renamed folder's children point into the new folder.
		LibraryItem<PresetInfo> stage = store.rename(folder, "Stage");
		assertEquals(2, stage.childCount());
		for (LibraryItem<PresetInfo> c : stage.getChildren()) {
			assertEquals("Stage", c.file.getParentFile().getName());
			assertTrue(c.file.exists());
		}

		File zip = new File(dir, "share.zip");
		PresetStore.exportBundle(hall, zip);
		File unpacked = unzip(zip, new File(dir, "unpacked"));
		assertTrue(PresetStore.isBundle(unpacked));
		PresetInfo imported = store.importBundle(unpacked);
		assertEquals("Hall", imported.getName());
		assertEquals("fx", imported.presetName);
		Folder<PresetInfo> fxOnly = store.listFiltered("fx");
		// Once the bundle is imported, filtering by fx must yield exactly two non-folder entries,
		// both of type fx.
		assertEquals(List.of("fx", "fx"), fxOnly.getChildren().stream()
				.filter(c -> !c.isFolder()).map(c -> c.item.presetName).toList());
	}
}
