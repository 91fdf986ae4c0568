package blob.library;

import blob.property.Property;
import blob.protocol.Addresses;

/**
 * Builds a mixer's libraries (R) for its owner (O); entry labels are text parameters at the
 * desk's addresses.
 */
public abstract class LibraryLoader<R, O> {
	protected final O page;
	protected final Settings settings = new Settings();

	protected LibraryLoader(O page) {
		this.page = page;
	}

	/**
	 * Subclasses make labels here; editable decides whether the user may rename the entry.
	 */
	protected final Label createLabel(String address, boolean editable) {
		return new Label(address, editable);
	}

	public static final class Settings {
		/** Whether the user may rename library entries. */
		public boolean editable;
	}

	/**
	 * A label of a library entry, keyed by its address as a path; only an editable one may be
	 * renamed by the user.
	 */
	public static final class Label extends Property<String> {
		public final boolean editable;

		Label(String address, boolean editable) {
			// A label starts as empty text.
			super(Addresses.path(address), "");
			this.editable = editable;
		}
	}
}
