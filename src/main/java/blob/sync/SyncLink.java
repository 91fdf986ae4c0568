package blob.sync;

/**
 * A link that keeps values under a path in step with others until unlinked.
 */
public interface SyncLink {
	String getPath();

	/**
	 * Ends the link, after which values under the path stop following the others.
	 */
	void unlink();
}
