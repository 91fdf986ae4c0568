package blob.options;

import blob.choice.Choice;

/** One entry of a list of options: the label shown, the value it stands for and its place. */
public class Option<T> extends Choice<Object> {

	public Option(String name, int id, int index) {
		super(name, id, index);
	}

	public static Option of(String name, int id) {
		return new Option(name, id, id);
	}
}
