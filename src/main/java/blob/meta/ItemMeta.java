package blob.meta;

import blob.core.LibraryEntry;

/**
 * A library entry whose name is its file name.
 */
public interface ItemMeta extends LibraryEntry {
	String getFileName();

	void setFileName(String fileName);

	@Override
	default String getName() {
		// Name and file name are one value: setName sets the file name.
		return getFileName();
	}

	@Override
	default void setName(String name) {
		setFileName(name);
	}
}
