package blob.binding;

import blob.property.Property;

/** A property whose value is kept elsewhere: reads and writes go through the accessor. */
public class BoundProperty<T> extends Property<T> {

    private final Accessor accessor;

    public BoundProperty(Accessor accessor) {
        // No value is held here; get() always asks the accessor.
        super(null);
        this.accessor = accessor;
    }

    @SuppressWarnings("unchecked")
    @Override public T get() {
        return (T) accessor.get();
    }

    @Override public void set(T value, Object source) {
        accessor.exec(value);
        // Writes through first, so listeners see the accessor already changed.
        super.set(value, source);
    }
}
