package blob.entries;

/** An entry a context holds: the id of the command it answers, and its kind. */
public class Entry {
	public int id;
	private int kind;

	/**
	 * kind has no setter in this class, so it starts at 0.
	 */
	public int kind() {
		return kind;
	}
}
