package blob.storage;

/**
 * Hands out the one storage of the process.
 */
public final class StorageProvider
{
	/**
	 * Created when the class is first loaded, so every call to get returns this same instance.
	 */
	private static final Storage storage = new Storage();

	public static Storage get()
	{
		return storage;
	}
}
