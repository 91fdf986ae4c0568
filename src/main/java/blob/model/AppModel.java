package blob.model;

import blob.app.MsApp;
import blob.files.FileSource;
import blob.mixer.Mixer;
import blob.navigation.Navigation;
import blob.scopes.ScopeStore;
import blob.storage.Storage;
import blob.storage.StorageProvider;
import blob.task.TaskQueue;

/**
 * What the settings panels work on: the saved settings of the app's mixer, the mixer, the storage,
 * the place in the show, and the queue the mixer's work runs on.
 */
public final class AppModel {
	/**
	 * Initialised before the constructor body runs, so storage.current() is ready when the store
	 * is built.
	 */
	public final Storage storage = StorageProvider.get();
	public final Mixer<?> mixer;
	public final ScopeStore store;
	public final Navigation navigation = new Navigation();
	public final TaskQueue sync;

	public AppModel(MsApp app) {
		mixer = app.getServices().mixer;
		// The store reads files from the directory of the storage that is current when the model
		// is made.
		store = new ScopeStore(new FileSource(storage.current().dir), app, mixer, storage);
		sync = app.getServices().taskQueue;
	}
}
