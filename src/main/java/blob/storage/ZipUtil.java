package blob.storage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks zip archives. */
public final class ZipUtil
{
	/** Unpacks the archive into the directory; an entry that would land outside it is refused. */
	public static void unzip(InputStream in, File dir) throws IOException
	{
		final ZipInputStream zip = new ZipInputStream(in);
		// The trailing separator stops a sibling directory whose name starts with dir's name from
		// passing the prefix test.
		final String root = dir.getCanonicalPath() + File.separator;
		for (ZipEntry e; (e = zip.getNextEntry()) != null; )
		{
			final File f = new File(dir, e.getName());
			// Canonical paths resolve ".." and links, so an entry like ../x is refused before
			// anything is written.
			if (!f.getCanonicalPath().startsWith(root))
				throw new IOException("Entry outside the archive: " + e.getName());
			if (e.isDirectory())
				f.mkdirs();
			else
			{
				f.getParentFile().mkdirs();
				// Copies only the current entry, because the zip stream reports end of data at the
				// end of each entry.
				Files.copy(zip, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
