package blob.storage;

import java.io.File;

/** A directory of saved settings sets, one subdirectory a set; or one set unpacked from a file. */
public final class Archive
{
	public final File dir;

	public Archive(File dir)
	{
		// Kept as given; nothing checks that it exists or is a directory.
		this.dir = dir;
	}
}
