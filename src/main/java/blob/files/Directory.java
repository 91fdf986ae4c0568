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
		// An existing directory is left as it is; the returned Directory names the path either
		// way.
		sub.mkdirs();
		return new Directory(sub);
	}

	/**
	 * The file of that name in this directory.
	 */
	public File resolve(String name) {
		return new File(dir, name);
	}

	/**
	 * The subdirectory of that name as a file, not created.
	 */
	public File getDir(String name) {
		// Same path as resolve; unlike subdirectory, nothing is created on disk.
		return new File(dir, name);
	}

	/**
	 * The saved settings sets of the user.
	 */
	public blob.storage.Archive getArchive(blob.account.Credentials creds) {
		Directory settings = subdirectory("settings");
		// An empty user name keeps sets directly in "settings"; any other user gets a subdirectory
		// of that name.
		return new blob.storage.Archive(creds.user.isEmpty() ? settings.dir : settings.subdirectory(creds.user).dir);
	}
}
