package blob.options;

/**
 * The options a value chooses from, under a name.
 */
public final class OptionSet {
	public final String name;
	public final Option[] options;

	public OptionSet(String name, Option[] options) {
		this.name = name;
		this.options = options;
	}
}
