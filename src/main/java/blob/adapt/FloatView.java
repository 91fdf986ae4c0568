/*
 * Mirrors a float property: gets, sets and the range all go to the source, and the source's
 * changes are passed on to this view's own listeners.
 */
package blob.adapt;

import blob.property.Property;
import blob.range.ValueRange;

/**
 * A float property that reads and writes another one, with its range.
 */
public final class FloatView extends Property<Float> {
    private final Property<Float> source;

    public FloatView(Property<Float> source) {
        super(source.getKey(), null);
        this.source = source;
        // Calls super.set, not this class's set, so that a change coming from the source is not
        // written back to it.
        source.addListener((v, from) -> super.set(v, from));
    }

    @Override
    public Float get() {
        return source.get();
    }

    @Override
    public void set(Float value, Object from) {
        source.set(value, from);
    }

    @Override
    public ValueRange getRange() {
        return source.getRange();
    }
}
