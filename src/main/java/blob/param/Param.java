package blob.param;

import blob.meta.Descriptor;
import blob.property.Property;
import blob.property.PropertyListener;

/**
 * A named control value bound to a raw mixer parameter: a set is written to the raw parameter,
 * and the value follows every change of the raw parameter.
 */
public abstract class Param<T> extends Property<T> implements PropertyListener<Integer> {
    private final String name;
    private final Property<Integer> raw;

    protected Param(String name, Property<Integer> raw) {
        super(raw.getKey(), null);
        this.name = name;
        this.raw = raw;
        // Listens to raw, so every change of raw, whoever makes it, reaches this param's
        // listeners.
        raw.addListener(this);
    }

    protected abstract T toValue(int raw);

    protected abstract int toRaw(T value);

    @Override
    public final T get() {
        // Always converted fresh from the raw value, never read from a stored copy.
        return toValue(raw.get());
    }

    @Override
    public final void observe(PropertyListener<T> listener) {
        addListener(listener);
        // A new listener gets the current value at once.
        listener.dataChanged(get(), this);
    }

    @Override
    public final void set(T value, Object source) {
        // Writes only the raw parameter. Listeners of this param hear of the change through
        // dataChanged.
        raw.set(toRaw(value), source);
    }

    @Override
    public final void dataChanged(Integer value, Object source) {
        // Keeps the original source, so listeners can tell where the change came from.
        super.set(toValue(value), source);
    }

    @Override
    public final Descriptor getDescriptor() {
        // The descriptor carries only the name.
        return () -> name;
    }

    /**
     * How raw values and shown values map onto each other.
     */
    public interface Conversion {
        String getName();

        float toValue(int raw);

        int toRaw(float value);
    }

    /**
     * A number shown in units, from a conversion of the raw value.
     */
    public static class Ranged extends Param<Float> {
        private final Conversion conversion;

        public Ranged(String name, Property<Integer> raw, Conversion conversion) {
            super(name, raw);
            this.conversion = conversion;
        }

        @Override
        protected final Float toValue(int raw) {
            return conversion.toValue(raw);
        }

        @Override
        protected final int toRaw(Float value) {
            return conversion.toRaw(value);
        }
    }
}
