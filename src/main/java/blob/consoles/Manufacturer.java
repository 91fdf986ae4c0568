package blob.consoles;

import java.util.ArrayList;
import java.util.List;

/**
 * A mixer maker and the mixer series the app supports from it.
 */
public class Manufacturer {
    public final String name;
    public final int id;
    public boolean hidden;
    public final List<ConsoleDefinition> consoles = new ArrayList<>();

    public Manufacturer(String name, int id) {
        this.name = name;
        this.id = id;
    }
}
