package blob.params;

import blob.dmmixer.Mixer;
import blob.property.Property;

/**
 * Builds values (R) of a mixer (O) out of properties it creates.
 */
public abstract class ValueLoader<R, O extends Mixer> {
    protected final O owner;
    protected final Options options = new Options();

    protected ValueLoader(O owner) {
        this.owner = owner;
    }

    /**
     * An editable property is registered with the mixer's parameters, so it can be set by key;
     * any other is held only by what the loader builds.
     */
    protected final Property<Object> createProperty(String key, boolean editable) {
        if (editable) return owner.parameters.getProperty(key, true);
        return new Property<>(key, null);
    }

    public static final class Options {
        /** Whether the loaded names may be edited */
        public boolean enabled = true;
    }
}
