package blob.core;

/**
 * Keys of the meta block that a file library keeps in each of its files.
 */
public final class MetaKeys {

	/**
	 * The key names; subclasses add keys that also count as metadata.
	 */
	public static class Spec {

		public String metaKey() {
			return "meta";
		}

		public String timestampKey() {
			return "timestamp";
		}

		public String nameKey() {
			return "name";
		}

		public String uuidKey() {
			return "uuid";
		}

		/**
		 * Top-level keys that hold metadata rather than content.
		 */
		public String[] keys() {
			// A subclass that overrides this returns its whole list, so it must include metaKey()
			// itself to keep the meta block counted.
			return new String[] {metaKey()};
		}
	}
}
