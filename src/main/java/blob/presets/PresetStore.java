/*
 * Keeps presets as .json files under a library folder and mirrors them in an in-memory Folder
 * tree. The tree is filled lazily by list() the first time it is empty. After that, each save,
 * rename, copy, move, delete or folder creation updates the file first and then the tree, or calls
 * tree.onDetach(). A single static instance is shared and is rebuilt when a different root is
 * requested. Import and export use a bundle form, in which a preset file sits next to a
 * preset_meta_info.json marker.
 */
package blob.presets;

import blob.files.Directory;
import blob.files.ZipBundle;
import blob.io.FileUtils;
import blob.json.Json;
import blob.json.JsonNode;
import blob.library.FileLibrary;
import blob.library.Folder;
import blob.library.LibraryItem;
import blob.meta.ItemMeta;
import blob.util.ArrayUtil;
import blob.util.FileNames;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Stores presets as JSON files in a library folder
 *
 */
public final class PresetStore extends FileLibrary {
    /**
     * Cached view of the library; lookups call list(true) first when it has no children.
     */
    public Folder<PresetInfo> tree = new Folder<>(null);
    public static PresetStore instance;

    public static PresetStore getInstance(Directory root) {
        // Prefix test on absolute paths: an instance whose root is /data/x/presets is kept for a
        // requested root of /data/x and is replaced for /other.
        if (instance == null || !instance.root.dir.getAbsolutePath().startsWith(root.dir.getAbsolutePath())) {
            instance = new PresetStore(root);
        }
        return instance;
    }

    public static boolean isBundle(File root) {
        return new File(root, "preset_meta_info.json").exists();
    }

    private PresetStore(Directory root) {
        this(root, "presets");
    }

    private PresetStore(Directory root, String name) {
        super(root, name, new MetaKeys());
    }

    static final class MetaKeys extends blob.core.MetaKeys.Spec {

        @Override
        public String[] keys() {
            return ArrayUtil.concat(super.keys(), new String[]{
                    "consoleMeta", "scope"
            });
        }
    }

    public PresetInfo importBundle(File src) throws IOException {
        // Accepts .json files other than the marker; only files[0] is imported, and a null result
        // (src is not a readable directory) is reported the same way as an empty one.
        File[] files = src.listFiles((dir, name) -> {
            if (name.equals("preset_meta_info.json") || !name.endsWith(".json")) {
                return false;
            }
            return true;
        });

        if (files == null || files.length == 0) {
            throw new IOException("No files in bundle");
        }

        File preset = files[0];
        // The import name is made unique by the current time in milliseconds.
        File dest = root.resolve("import-" + System.currentTimeMillis() + ".json");
        FileUtils.copy(preset, dest);

        tree.onDetach();

        return (PresetInfo) readItem(dest);
    }

    public final PresetInfo loadPresetFile(File dest, long time) throws IOException {
        // Calls the FileLibrary implementation directly, so the importFile override below, which
        // routes here, does not recurse.
        PresetInfo item = (PresetInfo) super.importFile(dest, time);
        tree.onDetach();
        return item;
    }

    public static void exportBundle(LibraryItem<?> item, File dst) throws IOException {
        ZipBundle bundle = new ZipBundle();
        bundle.add(item.file);
        // The entry writer writes nothing, so the bundle carries an empty marker file; that file
        // name is what isBundle checks for and what importBundle skips.
        bundle.addEntry(stream -> {}, "preset_meta_info.json");
        bundle.writeTo(dst);
    }

    /**
     * Save a pipeline preset as a JSON file.
     *
     * @param preset {@link PresetSource}
     * @param name string that will be associated with a current preset
     * @throws IOException if failed to save
     */
    public final LibraryItem savePreset(BasePreset preset, String name, LibraryItem parent) throws IOException {
        // toConfig runs first because it embeds consoleMeta, which buildInfo requires when the
        // info is read back. For example, presetName "Vox" and name "warm" give a file base of
        // "Vox-warm".
        JsonNode cfg = preset.toConfig();
        PresetInfo info = preset.createInfo(name);
        writeMeta(info, cfg);

        File presetFile = createFile(cfg, info.presetName + "-" + name, parent);
        // Re-derives the info from cfg after writeMeta, so the tree entry reflects what was
        // written rather than the in-memory info.
        PresetInfo storedInfo = (PresetInfo) createItemFromMeta(cfg);
        LibraryItem entry = new LibraryItem(presetFile, storedInfo);
        // A null parent puts the entry at the top level of the tree.
        if (parent != null) {
            tree.addChildUnder(parent, entry);
        } else {
            tree.children.add(entry);
        }
        return entry;
    }

    @Override
    public LibraryItem save(JsonNode config, LibraryItem item) throws IOException {
        LibraryItem entry = super.save(config, item);
        // The entry's info is rebuilt from the new config before it replaces the old child in the
        // tree.
        entry.item = createItemFromMeta(config);
        tree.replaceChild(entry);
        return entry;
    }

    @Override
    public LibraryItem rename(LibraryItem item, String name) throws IOException {
        if (item.isFolder()) {
            LibraryItem entry = super.renameItem(item, name, FileNames.toFileName(name));
            tree.onDetach();
            return entry;
        }

        // Files are named "<presetName>-<name>"; ".json" is appended after FileNames.toFileName,
        // so the extension is not passed through that conversion.
        LibraryItem entry = super.renameItem(item, name, FileNames.toFileName(((PresetInfo) item.item).presetName + "-" + name) + ".json");
        tree.onDetach();
        return entry;
    }

    /**
     * Return the preset tree, keeping only presets with the given preset name (all when null)
     */
    public final Folder listFiltered(String model) {
        // Returns a new Folder built by filterBranch; the cached tree is left unchanged.
        return filterBranch(list(true), model);
    }

    @Override
    public final Folder<PresetInfo> list(boolean keepOld) {
        if (tree.childCount() == 0) {
            this.tree = super.list(true);
        }
        return tree;
    }

    /**
     * Copies the branch recursively: subfolders are always kept, even if nothing in them matches,
     * while files are kept only when model is null or equals their presetName.
     */
    private static Folder filterBranch(LibraryItem branch, String model) {
        Folder folder = new Folder<>(branch.file, (PresetInfo) branch.item);
        for (LibraryItem child : (List<LibraryItem>) branch.getChildren()) {
            if (child.isFolder()) {
                folder.getChildren().add(filterBranch(child, model));
                continue;
            }
            if (model != null && !model.equals(((PresetInfo) child.item).presetName)) {
                continue;
            }
            folder.getChildren().add(child);
        }
        return folder;
    }

    /**
     * Finds a top-level preset item with given filename and preset name
     * @param fileName filename
     * @return {@link LibraryItem}
     */
    public final LibraryItem<PresetInfo> findPreset(String fileName, String presetName) {
        if (tree.childCount() == 0) {
            // load tree before any lookups
            list(true);
        }
        // Only top-level files are searched, not folder contents; presetName must not be null.
        for (LibraryItem item : tree.children) {
            if (!item.isFolder()) {
                if (presetName.equals(((PresetInfo) item.item).presetName) && ((PresetInfo) item.item).fileName.equals(fileName)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Finds preset by the preset file path
     */
    public final LibraryItem<PresetInfo> findPresetByPath(String path, String presetName) {
        // Non-.json paths return null before the tree is loaded; path is resolved against the
        // library root.
        if (!path.endsWith(".json")) {
            return null;
        }

        File file = root.resolve(path);
        if (tree.childCount() == 0) {
            list(true);
        }

        LibraryItem item;
        if ((item = tree.findByFile(file)) == null) {
            return null;
        }

        // A file matches only when its preset name equals presetName.
        if (!presetName.equals(((PresetInfo) item.item).presetName)) {
            return null;
        }
        return item;
    }

    @Override
    public final Folder createFolder(LibraryItem parent, String name) {
        Folder folder = super.createFolder(parent, name);
        tree.addChildUnder(parent, folder);
        return folder;
    }

    public final LibraryItem<PresetInfo> copyPreset(LibraryItem<PresetInfo> src, LibraryItem<PresetInfo> item) throws IOException {
        // Keeps the source file name inside the target folder, and picks a unique name via
        // FileUtils.uniqueFile if that name is taken.
        File dest = new Directory(item.file).resolve(src.file.getName());
        if (dest.exists()) {
            dest = FileUtils.uniqueFile(dest);
        }

        FileUtils.copy(src.file, dest);
        // The copy's entry shares src's info object.
        LibraryItem entry = new LibraryItem(dest, src.item);
        tree.addChildUnder(item, entry);
        return entry;
    }

    public final LibraryItem<PresetInfo> movePreset(LibraryItem<PresetInfo> src, LibraryItem<PresetInfo> item) throws IOException {
        // Moving into the folder that already holds the file does nothing and returns src itself.
        if (src.file.getParentFile().equals(item.file)) {
            return src;
        }
        File dest = new Directory(item.file).resolve(src.file.getName());
        // A failed rename throws before the tree is touched, so the tree stays consistent with the
        // disk.
        if (!src.file.renameTo(dest)) {
            throw new IOException();
        }
        LibraryItem entry = new LibraryItem(dest, src.item);
        tree.removeChild(src);
        tree.addChildUnder(item, entry);
        return entry;
    }

    @Override
    public final void delete(LibraryItem entry) {
        super.delete(entry);
        tree.removeChild(entry);
    }

    private static PresetInfo buildInfo(String fileName, long timestamp, String preset, JsonNode meta) throws IOException {
        // Presets without consoleMeta are rejected, which also makes createItem fail for them.
        JsonNode consoleMeta = meta.getObject("consoleMeta");
        if (consoleMeta == null) {
            throw new IOException("No console meta");
        }
        PresetInfo info = new PresetInfo();
        info.fileName = fileName;
        info.timestamp = timestamp;
        info.presetName = preset;
        info.scope = meta.getInt("scope", -1);

        info.model = consoleMeta.getString("model", "N/A");
        // Reads "id", which BasePreset.toConfig fills from the model identity, not the "modelId"
        // key.
        info.modelId = consoleMeta.getInt("id", -1);
        return info;
    }

    public static JsonNode readMeta(LibraryItem<?> item) throws IOException {
        return new Json().parse(item.file);
    }

    @Override
    public final String getExtension() {
        return ".json";
    }

    @Override
    public ItemMeta createItem(String fileName, long timestamp, String presetName, JsonNode meta, JsonNode extra) throws IOException {
        return buildInfo(fileName, timestamp, presetName, meta);
    }

    @Override
    public ItemMeta importFile(File file, long timestamp) throws IOException {
        return loadPresetFile(file, timestamp);
    }
}
