package blob.backup;

import blob.io.FileUtils;
import blob.storage.Storage;

import java.io.File;
import java.io.IOException;

/** A backup of the data directory: its files with a marker file beside them. */
public final class Backup
{
	private static final String MARKER = "backup_meta_info.json";

	public static boolean isBackup(File dir)
	{
		// A directory counts as a backup only if it holds the marker file.
		return new File(dir, MARKER).exists();
	}

	/** Copies the backup's files over those of the data directory. */
	public static void restore(Storage storage, File dir) throws IOException
	{
		// Existing files are overwritten; files found only in the data directory are left as they
		// are.
		copy(dir, storage.getLibrary().dir);
	}

	private static void copy(File from, File to) throws IOException
	{
		to.mkdirs();
		File[] files = from.listFiles();
		// listFiles gives null when from is not a readable directory.
		if (files == null) throw new IOException("Could not read " + from);
		for (File f : files)
		{
			// The marker is skipped, so a restore does not mark the data directory as a backup.
			if (f.getName().equals(MARKER)) continue;
			if (f.isDirectory()) copy(f, new File(to, f.getName()));
			else FileUtils.copy(f, new File(to, f.getName()));
		}
	}
}
