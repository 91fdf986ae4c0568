package blob.builder;

import blob.check.Constraint;
import blob.device.DeviceModel;
import blob.property.Property;
import blob.range.ValueRange;
import blob.scale.LinearScale;

import java.util.Map;

/**
 * Builds a settings part of a device model from the model's parameters, each stored with the
 * model's settings.
 *
 * @param <S> the settings built
 * @param <T> the device model
 */
public abstract class SettingsBuilder<S, T extends DeviceModel> {
    protected final T model;
    protected final Ranges ranges = new Ranges();

    protected SettingsBuilder(T model) {
        this.model = model;
    }

    public abstract S build();

    /** The parameter at the path, stored with the model's settings. */
    protected <V> Property<V> property(String path, V def) {
        // The path is used as given, with no '/' to '.' change.
        Property<V> p = model.propertyFactory.create(path, def);
        model.store().register(p);
        return p;
    }

    protected <V> Property<V> property(String path, V def, Constraint[] constraints) {
        return property(path, def);
    }

    /** A number parameter at the path with the range, from the range's lowest value. */
    protected Property<Float> property(String path, ValueRange range) {
        // The factory takes dotted paths, so "osc/freq" becomes "osc.freq".
        Property<Float> p = blob.properties.PropertyFactory.create(path.replace('/', '.'), range.normalizedToValue(0), range);
        // Number parameters join the model's parameters as well as its store, unlike the other
        // property forms.
        model.parameters.register(p);
        model.store().register(p);
        return p;
    }

    /** The value ranges of the model's settings, by name. */
    public static final class Ranges {
        /** An oscillator frequency in Hz */
        public final ValueRange frequencyRange = new LinearScale(20, 20000, 1, " Hz", 0, "Frequency", 1000);
        /**
         * Map.of is immutable; lookup gives null for an unknown name.
         */
        private final Map<String, ValueRange> byName = Map.of(
                "sglvl", new LinearScale(-96, 0, 1, " dB", 0, "Level", -20),
                "sgt", new LinearScale(0, 2, 1, "", 0, "Type", 0));

        public ValueRange lookup(String name) {
            return byName.get(name);
        }
    }
}
