package blob.popup;

import blob.app.AppContext;

import java.io.File;
import java.io.IOException;

public final class ExportPopup extends ChoicePopup
{
	/**
	 * Supplies the file to export. {@link #exportTo(File, TempFileCleaner)} handles
	 * every choice except local storage.
	 */
	public interface ExportHandler {

		File chooseFile() throws IOException;

		void exportTo(File chosenFile, TempFileCleaner temp);

	}

	/** Deletes the exported file once it has been handled */
	public static final class TempFileCleaner implements blob.ui.Platform.ShareCallback, Runnable {

		private final File file;

		private TempFileCleaner(File file) {
			this.file = file;
		}

		@Override
		public final void onAccepted() {
			deleteFile();
		}

		@Override
		public final void onRejected() {
			deleteFile();
		}

		@Override
		public final void run() {
			deleteFile();
		}

		private void deleteFile() {
			// A null file is allowed and means nothing to delete; a failed delete is ignored.
			if(file == null) return;
			file.delete();
		}

	}

	/**
	 * Create a new export target selection popup.
	 * @param title Popup title
	 * @param defaultAction Callback that is executed when an item gets selected
	 */
	public ExportPopup(AppContext app, String title, blob.ui.ClickListener defaultAction)
	{
		// The display order fixes the choice indices: 0 is the first entry, 1 is local storage.
		super(app, title, new String[] { "MS Community", "Local storage" }, defaultAction);
	}

	/**
	 * Create a new export popup for the given handler.
	 * The exported file is deleted after it has been handled.
	 */
	public ExportPopup(AppContext app, String title, ExportHandler handler)
	{
		// The listener starts as null and is replaced right away by the handler's lambda.
		this(app, title, (blob.ui.ClickListener) null);

		listener = (choice) -> {
			try {
				File chosenFile = handler.chooseFile();
				// Choice 1 shares the file through the platform, and the cleaner deletes it on
				// accept or reject.
				if(choice == 1) {
					app.ui.platform.setShareCallback(new TempFileCleaner(chosenFile));
					app.ui.platform.shareFile(chosenFile);
				} else {
					// Other choices go to the handler, which gets a cleaner to run once it is done
					// with the file.
					handler.exportTo(chosenFile, new TempFileCleaner(chosenFile));
				}
			} catch (IOException ex) {
				// A failure while choosing the file only shows a dialog; nothing is shared or
				// exported.
				MessageDialog.create(app, "Export failed", ex.getMessage()).buildMenu();
			}
		};
	}

}
