package blob.popup;

import blob.app.AppContext;
import blob.asw.MessageBus;
import blob.presets.PresetStore;
import blob.storage.Storage;
import blob.asx.ThemeStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Automatically shows dialogs to the user, if any errors occur.
 * When importing settings, a sub-dialog is shown to let the user decide if it
 * should overwrite an existing item or import as a new one.
 */
public final class FileImporter
{
	private final blob.service.Services services;
	private final AppContext app;
	private final Storage storage;

	/**
	 * Control importZip() behaviour. If true, do not delete source. If false, delete source, default.
	 */
	public boolean keepSource = false;

	/**
	 * The file extension of importable archives.
	 */
	public static String extension = "msz";

	/**
	 * The file extension that includes the dot.
	 */
	public static String fileExtension = '.' + extension;

	public FileImporter(AppContext app, blob.service.Services services)
	{
		this.app = app;
		this.services = services;
		this.storage = services.storage;
	}

	/** Import an image file selected by the user */
	public final void importFile(File sourceFile)
	{
		// The stream is closed by try-with-resources even when importing fails.
		try(var inS = new FileInputStream(sourceFile))
		{
			importImage(inS, sourceFile.getName());
		}
		catch(IOException ex)
		{
			showError(ex.getMessage());
		}
	}

	/**
	 * Copy the image into the images directory and announce the new file.
	 */
	private void importImage(InputStream sourceS, String filename)
	{
		try
		{
			// Image storage directory
			File cacheDir = services.storage.getLibrary().getDir("images");
			// The directory is created only one level deep; a missing parent makes mkdir fail.
			if(!cacheDir.exists() && !cacheDir.mkdir())
			{
				showError("Could not import image");
				return;
			}

			// The source name is used as is, so an existing file with that name is overwritten.
			File rawImageFile = new File(cacheDir, filename);
			blob.io.FileUtils.write(rawImageFile, sourceS);

			// Notify about the imported image
			services.events.post(11, rawImageFile, this);
		}
		catch(IOException io)
		{
			showError(io.getMessage());
		}
	}

	/** Import a zip file selected by the user */
	public final void importZip(File sourceFile, String settingsName) {

		if(!sourceFile.exists()) {
			showError("File not found " + sourceFile.getName());
			return;
		}

		try(var zipS = new FileInputStream(sourceFile))
		{
			unpackZip(zipS, settingsName);

			// Event 10 is posted even when unpackZip has already shown an error, since unpackZip
			// catches its own failures.
			services.events.post(10, settingsName, this);
		}
		catch(IOException ex)
		{
			showError(ex.getMessage());
		}
		finally {
			// Unless keepSource is set, the source is deleted in every case, even after a failed
			// import.
			if(!keepSource && sourceFile.exists()) {
				if(!sourceFile.delete()) {
					showError("Could not delete zip");
				}
			}
		}
	}

	/**
	 * Unpack the archive into a temporary directory and import it
	 * as preset, theme, backup or settings.
	 */
	private void unpackZip(InputStream zipS, String settingsName)
	{
		try
		{
			File unpackDir = new File(storage.getTempDir(), "unpack");
			// unpack to a clean tmp directory
			if(!unpackDir.exists() && !unpackDir.mkdir()) {
				throw new IOException("Could not create tmp dir: " + unpackDir.getAbsolutePath());
			}
			// Leftovers from an earlier import are removed so they cannot be mistaken for this
			// archive's content.
			if(unpackDir.exists() && !blob.io.FileUtils.cleanDirectory(unpackDir)) {
				throw new IOException("Could not clean tmp dir");
			}

			try {
				blob.storage.ZipUtil.unzip(zipS, unpackDir);
			}
			catch(IOException ex)
			{
				showError("Could not unpack data: " + ex.getMessage());
				return;
			}

			// The order matters: preset, then theme, then backup; whatever matches none is treated
			// as settings.
			if(PresetStore.isBundle(unpackDir))
			{
				var preset = PresetStore.getInstance(services.storage.getLibrary()).importBundle(unpackDir);
				showImportSuccess(app, "Preset", preset.getPresetName());
				return;
			}
			if(ThemeStore.readMeta(unpackDir))
			{
				var theme = new ThemeStore(services.storage.getLibrary()).loadThemeDir(unpackDir);
				showImportSuccess(app, "Theme", theme.getTitle());
				return;
			}
			if(blob.backup.Backup.isBackup(unpackDir))
			{
				blob.backup.Backup.restore(storage, unpackDir);

				try
				{
					services.settings.reload();
				}
				catch (IOException ex)
				{
					showError("Could not load settings: " + ex.getMessage());
					return;
				}
				// Event 10 with a null name follows a backup restore, once settings have been
				// reloaded.
				services.events.post(10, null, this);
				showImportSuccess(app, "Backup",
					"Backup");
				return;
			}

			// Otherwise the archive holds settings
			importUnpacked(unpackDir, settingsName);
		}
		catch(IOException io)
		{
			showError(io.getMessage());
		}
	}

	/** Import settings from an unpacked directory, asking for a console if none is connected */
	private void importUnpacked(File unpackDir, String settingsName)
	{
		final blob.view.MainView view = new blob.view.MainView(app);
		blob.service.Services viewServices = view.services;
		// Without a connection the user picks a console first, and the import continues in the
		// callback.
		if(viewServices.connection == null)
		{
			new blob.connect.ConsolePicker(app, (console, credentials) -> {
				importSettingsFile(unpackDir, settingsName, console, credentials);
			}).show();
			return;
		}

		// Now we already have the console and the credentials.
		importSettingsFile(unpackDir, settingsName, viewServices.connection.getConsole(), viewServices.connection.credentials);
	}

	private void importSettingsFile(final File unpackDir, String settingsName, final blob.console.Console source, final blob.account.Credentials creds) {

		final blob.storage.Archive archive = services.storage.getLibrary().getArchive(creds);
		final blob.settings.SettingsImporter importer = new blob.settings.SettingsImporter(archive, services.settings, services.app);

		// Try to import the settings under the given name first;
		// an existing name is handled when the settings are applied
		if(settingsName != null) {
			try {
				var tar = new blob.storage.Archive(unpackDir);
				// A duplicate name here is ignored; applySettings then raises it again and asks
				// the user.
				importer.importAs(tar, settingsName, true);
			} catch (IOException ex) {
				showError(ex.getMessage());
				return;
			} catch (blob.error.DuplicateNameException ignored) {}
		}

		applySettings(unpackDir, source, importer, false);
	}

	private void importSettingsAsNew(File unpackDir, blob.console.Console source, blob.settings.SettingsImporter importer) {
		final blob.storage.Archive tar = new blob.storage.Archive(unpackDir);

		blob.settings.SettingsInfo info;
		try {
			info = importer.readInfo(tar);
		} catch (IOException ex) {
			showError(ex.getMessage());
			return;
		}

		final ConfirmDialogBuilder dialog = new ConfirmDialogBuilder(this.app, this.app.ui.platform);
		blob.option.Option[] options = blob.settings.SettingsImporter.getOptions();
		// Only the first importer option is offered.
		dialog.addItem(options[0]);
		dialog.title = "Import settings as";
		dialog.message = info.name;

		dialog.show(name -> {
			try {

				importer.importAs(tar, name, false);

				applySettings(unpackDir, source, importer, false);

				return true;
			} catch(blob.error.DuplicateNameException | IOException ex) {
				MessageBus.report(app, ex.getMessage(), 0);
				// Returning false keeps the dialog open so a different name can be entered.
				return false;
			}
		});
	}

	private void applySettings(File unpackDir, blob.console.Console source, blob.settings.SettingsImporter importer, boolean extract) {

		final blob.settings.SettingsInfo info;
		try {
			final blob.storage.Archive tar = new blob.storage.Archive(unpackDir);
			info = importer.importSettings(tar, extract, storage);
		} catch (IOException ex) {
			showError("Could not import settings: " + ex.getMessage());
			return;
		} catch (blob.error.DuplicateNameException ex) {
			MessageDialog dialog = new MessageDialog(app, ex.getMessage() + "\nOverwrite existing?");

			dialog.setTitle("Name already exists");
			dialog.setPositiveButton("Yes", button -> {
				// Yes retries with extract set to true, which is taken here to overwrite the
				// existing entry.
				applySettings(unpackDir, source, importer, true);
			});

			dialog.setNegativeButton("No, rename", button -> {
				importSettingsAsNew(unpackDir, source, importer);
			});
			dialog.buildMenu();

			return;
		}

		// The ids are compared with ==, so the types must be primitive for the check to be right.
		boolean modelPreserved = info.modelId == source.model.getId();

		var text = "Settings " + info.name + " imported into " + source.getName();
		if(!modelPreserved) {
			text += "\nWarning: Console model doesn't match, some features might not work";
		}

		MessageDialog dialog;
		(dialog = new MessageDialog(app, text)).setTitle("Settings import");
		dialog.setPositiveButton("Ok", null);
		dialog.buildMenu();
	}

	private void showError(String message)
	{
		showImportError(app, message);
	}

	/**
	* Show a dialog describing an error that occurred while importing
	* any file.
	*/
	private static void showImportError(AppContext app, String message)
	{
		MessageDialog.create(app, "Import failed", message).buildMenu();
	}

	/**
	* Show a dialog telling that a file was imported.
	*/
	public static void showImportSuccess(AppContext app, String importType, String importName)
	{
		Popup dialog;
		(dialog = new MessageDialog(app, importName + " imported successfully")
			.setPositiveButton("Ok", null)
			.setTitle("File import: " + importType)).autoHide = true;
		dialog.buildMenu();
	}

}
