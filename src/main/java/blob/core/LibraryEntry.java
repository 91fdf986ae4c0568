package blob.core;

/**
 * The entry a file library reads from and writes to the meta block of each file.
 */
public interface LibraryEntry {
	String getName();

	void setName(String name);

	long getTimestamp();

	void setTimestamp(long timestamp);

	/**
	 * No setter here: the uuid is only read through this interface.
	 */
	String getUuid();
}
