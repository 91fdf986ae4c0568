package blob.view;

import blob.property.Property;

/**
 * Follows one property: it holds the property's value, and sets go to the property.
 */
public class ValueView<T> extends Property<T> {
    private final Property<T> source;

    public ValueView(Property<T> source) {
        // Starts with the source's key and its value at construction.
        super(source.getKey(), source.get());
        this.source = source;
        // super.set updates only this view; calling set would route the value back to source.
        source.addListener((value, from) -> super.set(value, from));
    }

    @Override
    public void set(T value, Object from) {
        // This view's own value follows through the listener registered on source.
        source.set(value, from);
    }
}
