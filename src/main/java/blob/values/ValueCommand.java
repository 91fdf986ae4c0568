package blob.values;

/** A command that carries one value. */
public final class ValueCommand {
	public int value;
}
