package blob.factory;

import blob.mixer.Mixer;
import blob.property.Property;
import blob.table.ValueTable;

/**
 * Builds a T from the parameters of a mixer, each parameter found by its path.
 */
public abstract class PropertyFactory<T, D extends Mixer<?>> {
    /**
     * The mixer whose parameters the paths are looked up in.
     */
    protected final D context;

    protected PropertyFactory(D context) {
        this.context = context;
    }

    protected final Property<Boolean> boolProperty(String path, boolean def) {
        // All three kinds come from the one parameter store, told apart by the type of the
        // default.
        return context.parameters.get(path, def);
    }

    /**
     * @param table the values the parameter steps through
     */
    protected final Property<Float> floatProperty(String path, ValueTable table) {
        // The default here is always 0.
        return context.parameters.get(path, 0f);
    }

    /**
     * @param table the values the parameter steps through
     */
    protected final Property<Integer> intProperty(String path, int def, ValueTable table) {
        return context.parameters.get(path, def);
    }
}
