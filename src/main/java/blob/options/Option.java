package blob.options;

import blob.choice.Choice;
import blob.routing.GroupList;
import blob.routing.Source;

/** One entry of a list of options: the label shown, the value it stands for and its place. */
public class Option<T> extends Choice<Object> {

	/** The sources a routing option offers; null for a plain choice. */
	public GroupList<Source> sources;
	/** The kind of a routing option (1 an insert). */
	public int kind;

	public Option(String name, int id, int index) {
		super(name, id, index);
	}

	/**
	 * The kind serves as both id and index, so two routing options of the same kind share both.
	 */
	public Option(String name, GroupList<Source> sources, int kind) {
		super(name, kind, kind);
		this.sources = sources;
		this.kind = kind;
	}

	/**
	 * The id is also the index, so of(name, 2) is placed at index 2.
	 */
	public static Option of(String name, int id) {
		return new Option(name, id, id);
	}
}
