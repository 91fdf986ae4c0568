package blob.console;

import blob.model.ModelDescriptor;
import blob.property.Property;

/**
 * A place of the console that owns processors, such as a channel: its index and the console's
 * configuration.
 */
public class Console {
    public final Property<ModelDescriptor> config;
    private final int index;

    public Console(int index, ModelDescriptor config) {
        this.index = index;
        this.config = new Property<>(config);
    }

    public int getIndex() {
        return index;
    }
}
