package blob.choice;

/**
 * One option of a choice: its label, the value the mixer uses for it and its position in the list.
 */
public class Choice<T> {
    public final String name;
    public final int id;
    public final int index;

    public Choice(String name, int id, int index) {
        this.name = name;
        this.id = id;
        this.index = index;
    }

    public static <T> Choice<T> of(String name, int id) {
        return new Choice<>(name, id, id);
    }

    public String getName() {
        return name;
    }
}
