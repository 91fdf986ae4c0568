package blob.settings;

import blob.core.LibraryEntry;

/** A library entry of saved settings; it has no time or id of its own. */
public interface SettingsEntry extends LibraryEntry {
	String getDescription();

	void setLength(long length);

	long getLength();

	@Override
	default long getTimestamp() {
		// Entries have no time: always 0, and setting one is ignored.
		return 0;
	}

	@Override
	default void setTimestamp(long timestamp) {
	}

	@Override
	default String getUuid() {
		// The name serves as the id, so two entries of one name share it.
		return getName();
	}
}
