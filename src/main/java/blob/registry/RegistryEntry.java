package blob.registry;

/** Something an {@link ItemRegistry} finds by its id. */
public interface RegistryEntry {
	/**
	 * The id an ItemRegistry finds this entry by.
	 */
	String getUid();
}
