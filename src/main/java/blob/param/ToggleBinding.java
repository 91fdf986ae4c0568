package blob.param;

import blob.property.Property;
import blob.property.PropertyListener;

/**
 * An on/off switch over a boolean property: reads, writes and listeners all go to that property.
 */
public final class ToggleBinding extends Property<Boolean> {
    private final Property<Boolean> target;

    public ToggleBinding(Property<Boolean> target) {
        // Shares the target's key. No value is kept here; reads go to the target.
        super(target.getKey(), null);
        this.target = target;
    }

    @Override
    public Boolean get() {
        return target.get();
    }

    @Override
    public void set(Boolean value, Object source) {
        target.set(value, source);
    }

    @Override
    public void addListener(PropertyListener<Boolean> listener) {
        // Listeners are registered on the target, so they hear every change to it, whoever makes
        // it.
        target.addListener(listener);
    }

    @Override
    public void removeListener(PropertyListener<Boolean> listener) {
        target.removeListener(listener);
    }
}
