package blob.storage;

import blob.events.MessageBus;
import blob.files.Directory;
import blob.globals.Globals;

import java.io.File;

/**
 * The app's file storage: the library in the data directory, a directory for temporary files, and
 * the bus telling of library files changed (event 10) and images added (event 11).
 */
public final class Storage
{
	public final MessageBus eventBus = new MessageBus();

	public Directory getLibrary()
	{
		// A new Directory on each call, so a change to the global path is seen on the next call.
		return new Directory(new File(Globals.paths.path));
	}

	public File getTempDir()
	{
		// Temporary files live under the library, in its "tmp" subdirectory.
		return getLibrary().subdirectory("tmp").dir;
	}

	/** The directory of the saved settings. */
	public Directory current()
	{
		return getLibrary().subdirectory("settings");
	}

	/** A file of the name among the temporary files. */
	public File fileFor(String name)
	{
		return new File(getTempDir(), name);
	}
}
