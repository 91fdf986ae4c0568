package blob.adapter;

import blob.property.Property;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * A property whose value is read from a getter and whose sets go to a setter; without a setter,
 * sets are not taken.
 */
public class LambdaProperty<T> extends Property<T> {
    private final Supplier<T> getter;
    private final Consumer<T> setter;

    public LambdaProperty(Supplier<T> getter, Consumer<T> setter) {
        this(null, getter, setter);
    }

    public LambdaProperty(String key, Supplier<T> getter, Consumer<T> setter) {
        // The getter runs once here to fill the stored value, so it must work during construction.
        super(key, getter.get());
        this.getter = getter;
        this.setter = setter;
    }

    /** Whether sets are not taken: the property has no setter. */
    public boolean isReadOnly() {
        return setter == null;
    }

    @Override
    public T get() {
        return getter.get();
    }

    @Override
    public void set(T value, Object source) {
        // Read-only: the value is dropped, and super.set is never reached.
        if (setter == null)
            return;
        setter.accept(value);
        // Runs after the setter, so the stored value follows what was passed on.
        super.set(value, source);
    }
}
