package blob.consoles;

/**
 * One model of a mixer series.
 */
public class ConsoleModel {
    public final String name;
    public final int id;

    public ConsoleModel(String name, int id) {
        this.name = name;
        this.id = id;
    }
}
