package blob.registry;

/** Finds the items of layouts and channel strips by id. */
public interface ItemRegistry {
	/**
	 * Looks up one item by the id its entry reports through getUid.
	 */
	RegistryEntry findItem(String id);
}
