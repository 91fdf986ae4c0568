package blob.model;

import blob.datamodel.BaseNode;
import blob.datamodel.DataModelNode;
import blob.params.StepParam;
import blob.property.Property;
import blob.range.ValueRange;

import java.util.function.Function;

/**
 * One of a processor's parameter slots: a value 0..1 that each model reads in its own way, through
 * the views its bind methods give. A view set with a value outside its range stores the range's
 * nearest end.
 */
public final class ParamSlot extends BaseNode {
    public final Property<Float> value;

    public ParamSlot(DataModelNode root, String name, float initial) {
        this(name, new Property<>(name, initial));
    }

    private ParamSlot(String name, Property<Float> value) {
        // The node's config carries only the key, which is the slot's name.
        super(config(name), value);
        this.value = value;
    }

    private static Node config(String name) {
        Node config = new Node();
        config.key = name;
        return config;
    }

    /** The value in the range's units, set onto the range's steps. */
    public Property<Float> bind(ValueRange range) {
        // Snaps after normalising, so every value set lands on one of the range's steps.
        return view(range, range::normalizedToValue, v -> range.snap(range.valueToNormalized(v)));
    }

    /** The value in the range's units, set as it comes (within the range). */
    public Property<Float> bindRaw(ValueRange range) {
        // The normalised value is stored without snapping.
        return view(range, range::normalizedToValue, range::valueToNormalized);
    }

    public Property<Float> bindSteps(float[] values, String name) {
        return bind(new StepParam(values, "", name));
    }

    /** The index of one of the labels, spread evenly over 0..1. */
    public Property<Integer> bindLabeledChoice(String[] labels, String name, float initial) {
        // Math.max keeps the divisor at 1 or more, so one label or none never divides by zero.
        int last = Math.max(1, labels.length - 1);
        // With 5 labels, last is 4: index 2 stores 0.5, and a stored 0.6 reads round(2.4) = 2.
        // Indexes outside 0..last are clamped first.
        return view(StepParam.indexes(labels.length, name), n -> Math.round(n * last), i -> Math.max(0, Math.min(last, i)) / (float) last);
    }

    public Property<Integer> bindChoice(String[] labels) {
        return bindLabeledChoice(labels, null, 0f);
    }

    /** On when the slot holds the on value; off and on are the values stored. */
    public Property<Boolean> bindSwitch(String label, int off, int on) {
        // Exact float comparison: any stored value other than on, including values between off and
        // on, reads off.
        return view(null, n -> n == on, b -> (float) (Boolean.TRUE.equals(b) ? on : off));
    }

    private <T> Property<T> view(ValueRange range, Function<Float, T> read, Function<T, Float> write) {
        View<T> view = new View<>(value, range, read, write);
        // Each view hears every change of the slot value and passes on that change's original
        // source.
        value.addListener((v, source) -> view.changed(source));
        return view;
    }

    private static final class View<T> extends Property<T> {
        private final Property<Float> value;
        private final ValueRange range;
        private final Function<Float, T> read;
        private final Function<T, Float> write;

        View(Property<Float> value, ValueRange range, Function<Float, T> read, Function<T, Float> write) {
            // The view shares the slot's key. It holds no value of its own, because get always
            // reads through.
            super(value.getKey(), null);
            this.value = value;
            this.range = range;
            this.read = read;
            this.write = write;
        }

        @Override
        public T get() {
            return read.apply(value.get());
        }

        @Override
        public void set(T v, Object source) {
            // Writes into the slot value; the slot's listener then calls changed, which notifies
            // this view's listeners.
            value.set(write.apply(v), source);
        }

        /** Tells the listeners the value read now. */
        void changed(Object source) {
            // Property's own set, because this class's set would write back into the slot value.
            super.set(get(), source);
        }

        @Override
        public ValueRange getRange() {
            return range;
        }
    }
}
