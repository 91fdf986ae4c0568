package blob.scopes;

import blob.app.MsApp;
import blob.events.MessageBus;
import blob.files.FileSource;
import blob.files.ZipBundle;
import blob.io.FileUtils;
import blob.json.Json;
import blob.json.JsonNode;
import blob.library.LibraryItem;
import blob.mixer.Mixer;
import blob.navigation.Position;
import blob.option.Option;
import blob.settings.LoadException;
import blob.settings.SaveException;
import blob.settings.SettingsImporter;
import blob.settings.SettingsLayer;
import blob.settings.SettingsListener;
import blob.storage.Storage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved settings of a directory, one subdirectory each: its settings.json (see {@link Scope}) and a
 * file of each layer it holds. The layers are the parts of the app whose files settings hold: the
 * layouts and the macros. Saving writes the chosen layers' files, loading reads them into the app; the
 * mixer's name follows the settings last saved or loaded. Settings a file import brings in (event 10
 * of the storage) are told to the listener.
 */
public final class ScopeStore implements MessageBus.Listener {
	private static final String INFO = "settings.json";

	private final File dir;
	private final List<Layer> layers;
	private final Mixer<?> mixer;
	private Storage storage;
	private SettingsListener listener;

	/** The settings of the source, with the layers of the store. */
	public ScopeStore(FileSource in, ScopeStore store) {
		// The storage is not carried over, so setListener needs a store made with one.
		this(in, store.layers, store.mixer);
	}

	public ScopeStore(FileSource in, MsApp app, Mixer<?> mixer, Storage storage) {
		// Layout is layer 1 and macros layer 4. Each layer's file is the first name its manager
		// gives. Saving or loading a layer runs that manager's save or load on the file of that
		// name in the settings' directory.
		this(in, List.of(new Layer(new SettingsLayer(1, "Layout"), app.layoutManager.getFileNames()[0], app.layoutManager::save, app.layoutManager::load),
			new Layer(new SettingsLayer(4, "Macros"), app.macros.getFileNames()[0], app.macros::save, app.macros::load)), mixer);
		this.storage = storage;
	}

	private ScopeStore(FileSource in, List<Layer> layers, Mixer<?> mixer) {
		this.dir = in.file;
		this.layers = layers;
		this.mixer = mixer;
	}

	public List<SettingsLayer> layers() {
		List<SettingsLayer> list = new ArrayList<>();
		for (Layer l : layers) list.add(l.info);
		return list;
	}

	/** Every layer. */
	public List<Integer> defaultScopes() {
		List<Integer> ids = new ArrayList<>();
		for (Layer l : layers) ids.add(l.info.id);
		return ids;
	}

	/** The listener is told of settings a file import brings in until it is set to null. */
	public void setListener(SettingsListener listener) {
		this.listener = listener;
		// Event 10 is followed only while a listener is set.
		if (listener != null) storage.eventBus.subscribe(10, this);
		else storage.eventBus.unsubscribe(10, this);
	}

	@Override
	public void onEvent(int event, Object value, Object source) {
		// Every event 10 is passed on; its value and source are not looked at.
		if (listener != null) listener.settingsChanged();
	}

	public List<LibraryItem<Scope>> entries() {
		List<LibraryItem<Scope>> items = new ArrayList<>();
		File[] dirs = dir.listFiles();
		// listFiles gives null when the directory is missing or unreadable; then nothing is
		// listed.
		if (dirs == null) return items;
		for (File d : dirs) {
			File info = new File(d, INFO);
			// Plain files and subdirectories without a settings.json are skipped.
			if (!info.isFile()) continue;
			try {
				items.add(new LibraryItem<>(d, new Scope(d, new Json().parse(info))));
			} catch (IOException e) {
				// A set whose settings.json can't be read is not listed.
			}
		}
		return items;
	}

	/**
	 * Writes the layers of the ids into the settings of the name, made if new; settings of that name are
	 * refused without overwrite. An overwrite keeps the layers not written.
	 */
	public void save(String name, List<Integer> scopeIds, Position at, boolean overwrite, boolean notify) throws IOException, SaveException {
		File d = new File(dir, name);
		File info = new File(d, INFO);
		// Without overwrite, existing settings are refused before anything is written.
		if (info.exists() && !overwrite) throw new SaveException("Settings " + name + " exist already");
		// An overwrite starts from the saved settings.json, so layers outside the ids keep their
		// files and stay listed. New settings start with the name only.
		Scope scope = new Scope(d, info.exists() ? new Json().parse(info) : new JsonNode().putString("name", name));
		// The directory is made before any layer file is written into it.
		d.mkdirs();
		for (Layer l : layers) {
			if (!scopeIds.contains(l.info.id)) continue;
			l.save.run(new File(d, l.file));
			// An id is added once only, so saving a layer again does not list it twice.
			if (!scope.scopeIds.contains(l.info.id)) scope.scopeIds.add(l.info.id);
		}
		// In seconds, as Scope keeps it.
		scope.modified = System.currentTimeMillis() / 1000;
		scope.layoutId = at.layout;
		// A model without a name is saved with an empty description.
		scope.description = mixer.getModelName() == null ? "" : mixer.getModelName();
		scope.modelId = mixer.modelId;
		write(scope);
		// The mixer's name follows the last save, with this store as the source of the change.
		mixer.name.set(name, this);
		if (notify && listener != null) listener.settingsChanged();
	}

	/** Reads the layers of the ids that the settings hold into the app. */
	public void load(Scope scope, List<Integer> scopeIds, boolean notify) throws IOException, LoadException {
		if (!new File(scope.dir, INFO).isFile()) throw new LoadException("Settings " + scope.name + " are gone");
		for (Layer l : layers) {
			// Only layers both asked for and held are read. Ids the settings don't hold are
			// skipped without error.
			if (scopeIds.contains(l.info.id) && scope.scopeIds.contains(l.info.id)) l.load.run(new File(scope.dir, l.file));
		}
		mixer.name.set(scope.name, this);
		if (notify && listener != null) listener.settingsChanged();
	}

	public void rename(Scope scope, String name) throws IOException, SaveException {
		File to = new File(dir, name);
		if (to.exists()) throw new SaveException("Settings " + name + " exist already");
		// renameTo reports failure only by returning false. The passed Scope keeps the old
		// directory.
		if (!scope.dir.renameTo(to)) throw new IOException("Could not rename " + scope.name);
		// settings.json moved with the directory, so it is read from the new place and written
		// again with the new name.
		Scope renamed = new Scope(to, new Json().parse(new File(to, INFO)));
		renamed.name = name;
		write(renamed);
	}

	/** Drops the layers of the ids from the settings. */
	public void deleteScoped(Scope scope, List<Integer> scopeIds) throws IOException {
		for (Layer l : layers) {
			if (!scopeIds.contains(l.info.id)) continue;
			new File(scope.dir, l.file).delete();
			// The cast to Integer removes the id by value, not by index.
			scope.scopeIds.remove((Integer) l.info.id);
		}
		// settings.json is written even when none of the ids were held.
		write(scope);
	}

	private void write(Scope scope) throws IOException {
		new Json().write(scope.toJson(), new File(scope.dir, INFO));
	}

	/** The options of a name for settings. */
	public static Option[] nameFilters() {
		return SettingsImporter.getOptions();
	}

	/** Writes the settings as one file, which a file import brings in again as settings. */
	public static void export(Scope scope, File dst, Storage storage) throws IOException {
		ZipBundle zip = new ZipBundle();
		// Every entry directly in the settings' directory, settings.json among them, goes into the
		// one file.
		File[] files = scope.dir.listFiles();
		if (files == null) throw new IOException("Could not read " + scope.dir);
		for (File f : files) zip.add(f);
		zip.writeTo(dst);
	}

	public static void delete(Scope scope) throws IOException {
		// The whole directory goes, with every layer file in it.
		FileUtils.deleteRecursively(scope.dir);
	}

	/**
	 * Lets a layer's save and load throw IOException, which a plain Consumer can't.
	 */
	private interface FileAction {
		void run(File file) throws IOException;
	}

	/** A layer and the file its part of the app is saved to and loaded from. */
	private static final class Layer {
		final SettingsLayer info;
		final String file;
		final FileAction save, load;

		Layer(SettingsLayer info, String file, FileAction save, FileAction load) {
			this.info = info;
			this.file = file;
			this.save = save;
			this.load = load;
		}
	}
}
