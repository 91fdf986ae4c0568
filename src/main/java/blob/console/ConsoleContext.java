package blob.console;

/**
 * What the slot groups of one console type share; handed to each slot group it creates.
 */
public class ConsoleContext {
    public final ConsoleType type;

    public ConsoleContext(ConsoleType type) {
        // Holds the type itself, so every slot group it is handed sees the same family.
        this.type = type;
    }
}
