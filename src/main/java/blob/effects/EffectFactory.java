package blob.effects;

import blob.datamodel.DataModelNode;
import blob.params.ParamKeys;
import blob.datamodel.PropertyKey;
import blob.property.Property;
import blob.validation.Validator;

/**
 * Builds an effect's state S on a host H: the values it binds stand in the host's node under the
 * names given (a float under its key's name).
 */
public abstract class EffectFactory<S, H extends EffectFactory.Host> {
    protected final H host;
    protected final DataModelNode root;
    protected final Keys keys = new Keys();

    protected EffectFactory(H host) {
        this.host = host;
        // The root is taken once, so a host that hands out another node later is not followed.
        this.root = host.root();
    }

    /**
     * @param persistent whether the selection is kept with the settings; nothing keeps it yet
     */
    protected final Property<Integer> bindSelection(String name, boolean persistent) {
        // Starts at 0 under the given name; the persistent flag is not read.
        Property<Integer> p = new Property<>(name, 0);
        root.bindChild(name, p);
        return p;
    }

    protected final Property<Float> bindFloat(String name, PropertyKey<Float> key) {
        Property<Float> p = new Property<>(name, 0f);
        // Bound under the key rather than the name, which only labels the property; starts at 0f.
        root.bindTypedChild(key, p);
        return p;
    }

    /** A value that takes only what every validator accepts. */
    protected final Property<String> bindChoice(String name, String def, Validator[] validators) {
        // A rejected value is dropped without any error and without calling super.set. An empty
        // validators array accepts every value.
        Property<String> p = new Property<>(name, def) {
            @Override
            public void set(String value, Object source) {
                for (Validator v : validators)
                    if (!v.accept(value)) return;
                super.set(value, source);
            }
        };
        root.bindChild(name, p);
        return p;
    }

    public interface Host {
        DataModelNode root();
    }

    public static final class Keys {
        /**
         * The input gain uses the dynamics key; the output gain uses the plain gain key.
         */
        public final PropertyKey<Float> inputGain = ParamKeys.DynamicsKeys.inGain;
        public final PropertyKey<Float> outputGain = ParamKeys.gain;
    }
}
