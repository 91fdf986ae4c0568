package blob.choice;

/**
 * One option of a choice parameter: its name, the value it stands for and its place in the list.
 */
public class Choice<T> {
	private final String name;
	public final int id;
	public final int index;

	public Choice(String name, int id, int index) {
		this.name = name;
		this.id = id;
		this.index = index;
	}

	public static <T> Choice<T> of(String name, int id) {
		// Uses the id as the list index too, for lists numbered from 0 in order.
		return new Choice<>(name, id, id);
	}

	public String getName() {
		return name;
	}
}
