package blob.settings;

import blob.globals.Globals;
import blob.layout2.LayoutManager;

import java.io.File;
import java.io.IOException;

/** The app's settings kept in files: the layouts with their presets and custom themes. */
public final class Settings
{
	public final LayoutManager themeCatalog;

	public Settings(LayoutManager themeCatalog)
	{
		this.themeCatalog = themeCatalog;
	}

	/** Reads the settings again from their files, as after a backup was restored. */
	public void reload() throws IOException
	{
		// Only the first of the catalog's file names is read, under the app's path.
		File file = new File(Globals.paths.path, themeCatalog.getFileNames()[0]);
		// A missing file leaves the current layouts as they are.
		if (file.exists()) themeCatalog.load(file);
	}
}
