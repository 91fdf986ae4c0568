package blob.io;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts files whose name ends with the given extension.
 */
public final class ExtensionFilter implements FileFilter {

	private final String extension;

	public ExtensionFilter(String extension) {
		this.extension = extension;
	}

	@Override
	public boolean accept(File file) {
		// A plain, case-sensitive suffix match; no dot is added, so "json" also accepts "xjson".
		return file.getName().endsWith(extension);
	}

}
