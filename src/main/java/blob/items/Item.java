package blob.items;

/** A thing in a session's item table: its level, the template it is made from and its kind. */
public class Item {
	public final Data data = new Data();
	public Kind kind;

	/**
	 * A plain item neither stacks nor is equipped; subclasses may say otherwise.
	 */
	public boolean isStackable() {
		return false;
	}

	public boolean isEquippable() {
		return false;
	}

	public static final class Data {
		public int level;
		/**
		 * Every item starts with a template of its own.
		 */
		public Template template = new Template();
	}

	/** The level an item of the template starts at, and its rank. */
	public static final class Template {
		public int base, rank;
	}

	public static final class Kind {
		public Object handler;
	}
}
