package blob.console;

import blob.consoles.ConsoleModel;
import blob.model.ModelDescriptor;
import blob.property.Property;

/**
 * A console: its series name and its model; as the owner of processors (such as a channel), its
 * index and the console's configuration.
 */
public class Console {
    public final ConsoleModel model;
    public final Property<ModelDescriptor> config;
    private final String name;
    private final int index;

    /**
     * Series form: the index is always 0 and config starts holding null.
     */
    public Console(String name, ConsoleModel model) {
        this.name = name;
        this.model = model;
        this.index = 0;
        this.config = new Property<>(null);
    }

    /**
     * Processor-owner form: name and model stay null, so a caller reads only the fields of the
     * form it built.
     */
    public Console(int index, ModelDescriptor config) {
        this.name = null;
        this.model = null;
        this.index = index;
        this.config = new Property<>(config);
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}
