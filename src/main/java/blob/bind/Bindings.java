package blob.bind;

import blob.model.ValueModel;
import blob.property.Property;

/** Binds a property to the control that shows and edits it. */
public final class Bindings {
    /**
     * Holds binders only; never instantiated.
     */
    private Bindings() {
    }

    /** A number property, shown and set in the units of the value model, never below its minimum. */
    public static final class FloatBinder<T> {
        public final Property<Float> value;
        public final ValueModel model;

        public FloatBinder(Property<Float> value, ValueModel model) {
            this.value = value;
            this.model = model;
        }

        /** Sets the value, raised to the model's minimum if below it. */
        public void set(float v, Object source) {
            // Only the minimum is enforced; values above it pass unchanged.
            value.set(Math.max(v, model.getMinimum()), source);
        }
    }
}
