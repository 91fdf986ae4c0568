package blob.show;

/**
 * Stand-in for an entry of the host's show (see {@link Catalog}): its id, its name and the settings
 * file of its config.
 */
public final class Entry {
	private static final Catalog CATALOG = new Catalog();

	public final long id;
	public final Config config;
	private final Info info;

	public Entry(long id, String name, String fileName) {
		this.id = id;
		this.info = new Info(name);
		this.config = new Config(fileName);
	}

	/** The catalog of the show loaded in the host; this build has none, so it stays empty. */
	public static Catalog catalog() {
		return CATALOG;
	}

	public Info info() {
		return info;
	}

	public static final class Info {
		public final String name;

		Info(String name) {
			this.name = name;
		}
	}

	public static final class Config {
		private final String fileName;

		Config(String fileName) {
			this.fileName = fileName;
		}

		public String fileName() {
			return fileName;
		}
	}
}
