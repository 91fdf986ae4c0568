package blob.files;

import java.io.File;

/** Where saved settings are read from: a directory of them. */
public final class FileSource {
	/**
	 * The directory the saved settings are read from, not a single file.
	 */
	public final File file;

	public FileSource(File file) {
		this.file = file;
	}
}
