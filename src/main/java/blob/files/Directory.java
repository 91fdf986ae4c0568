package blob.files;

import java.io.File;

/**
 * A directory of the program's storage.
 */
public final class Directory {
	public final File dir;

	public Directory(File dir) {
		this.dir = dir;
	}

	/**
	 * The subdirectory of that name, created when missing.
	 */
	public Directory subdirectory(String name) {
		File sub = new File(dir, name);
		sub.mkdirs();
		return new Directory(sub);
	}

	/**
	 * The file of that name in this directory.
	 */
	public File resolve(String name) {
		return new File(dir, name);
	}
}
