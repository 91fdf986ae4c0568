package blob.document;

import blob.clipboard.Clipboard;
import blob.presets.PresetManager;
import blob.storage.StorageProvider;

/**
 * A mixer as the preset pages work on it: the services that load presets into it and keep what
 * was cut or copied.
 */
public abstract class Document<T> {
	public final Services services = new Services();

	public static final class Services {
		/**
		 * There is one clipboard per Services, so cut or copied items stay between calls to
		 * clipboard().
		 */
		private final Clipboard clipboard = new Clipboard();

		/** Loads presets of the data directory through the app's recall. */
		public PresetManager presetLoader() {
			// Each call builds a new manager from the app's presets and the storage library as
			// they are at that moment.
			return new PresetManager(blob.cw.App.context.environment.getApp().presets, StorageProvider.get().getLibrary());
		}

		public Clipboard clipboard() {
			return clipboard;
		}
	}
}
