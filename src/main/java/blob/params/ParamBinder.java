/*
 * Creates properties in the channel's property store and registers each with the channel registry,
 * so every bind method returns a property that is both stored and registered. The channel's mixer
 * state, registry and store are captured once in the constructor and shared by all later calls.
 */
package blob.params;

import blob.choice.ChoiceList;

public class ParamBinder<C extends blob.channel.Channel<?>> {

    protected final C channel;

    protected final blob.state.MixerState mixerState;

    protected final blob.registry.Registry registry;

    protected final blob.store.PropertyStore store;

    public ParamBinder(C channel) {
        this.channel  = channel;
        this.mixerState = channel.mixerState;
        this.registry = channel.getRegistry();
        this.store = channel.store;
    }

    public final blob.property.Property<Boolean> bindBoolean(String key, boolean def) {
        final var b = store.createBoolean(key, def);
        registry.register(b);
        return b;
    }

    /**
     * Unlike the other bind methods it takes no default value; only the key and value range reach
     * the store.
     */
    public final blob.property.Property<Float> bindFloat(String key, blob.range.ValueRange domain) {
        final var b = store.createFloat(key, domain);
        registry.register(b);
        return b;
    }

    public final blob.property.Property<Integer> bindInt(String key, int def, blob.range.ValueRange domain) {
        final var b = store.createInt(key, def, domain);
        registry.register(b);
        return b;
    }

    public final blob.property.Property<Integer> bindIntChoice(String key, int def, ChoiceList options) {
        final var b = store.createChoice(key, def, options);
        registry.register(b);
        return b;
    }

    public final blob.property.Property<String> bindString(String key, String def, blob.text.StringTransform... opt) {
        // The optional transforms are handed to the store as given.
        final var b = store.createString(key, def, opt);
        registry.register(b);
        return b;
    }

}
