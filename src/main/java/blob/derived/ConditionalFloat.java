package blob.derived;

import blob.property.Property;

/**
 * A value that is the given width while a switch is on and 0 while it is off. Setting it turns the
 * switch on for any value but 0.
 */
public class ConditionalFloat extends Property<Float> {
    private final Property<Boolean> condition;

    public ConditionalFloat(Property<Boolean> condition, float width) {
        super(condition.getKey(), Boolean.TRUE.equals(condition.get()) ? width : 0f);
        this.condition = condition;
        // super.set skips the override, so following the switch does not set the switch again.
        condition.addListener((on, source) -> super.set(Boolean.TRUE.equals(on) ? width : 0f, source));
    }

    @Override
    public void set(Float value, Object source) {
        // Any non-zero value, negative too, turns the switch on; the value itself is never stored,
        // since the switch listener sets width or 0.
        condition.set(value != 0, source);
    }
}
