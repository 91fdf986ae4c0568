package blob.mixer;

import blob.library.LibraryLoader;

/**
 * One entry of a library bank: up to three labels, such as its name and what it holds.
 */
public final class BankEntry {
	/**
	 * Any of the three stays null when the entry has fewer labels.
	 */
	public LibraryLoader.Label primary;
	public LibraryLoader.Label secondary;
	public LibraryLoader.Label tertiary;

	public void setPrimary(LibraryLoader.Label label) {
		primary = label;
	}

	public void setSecondary(LibraryLoader.Label label) {
		secondary = label;
	}

	public void setTertiary(LibraryLoader.Label label) {
		tertiary = label;
	}
}
