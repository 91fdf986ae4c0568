/*
 * Shows a number field for a minimum value tied to the first action of an item's first binding.
 * When no action exists, bind makes a tap on the field show a warning. Otherwise bind runs a task
 * on the executor that binds the field at once if the action is ready, or registers as its
 * listener and starts loading. applyValue wraps the action's value model so that its minimum is
 * the value given to the constructor. clear posts its cleanup on the same executor, so it runs
 * after bind's task.
 */
package blob.main;

import blob.ui.ClickListener;
import blob.bind.Bindings;

public final class MinimumValueControl extends blob.panel.Panel implements ClickListener, blob.action.ValueListener {
    private final blob.fields.NumberField minimumField =
            new blob.fields.NumberField(context, "Minimum value");
    /**
     * Lower limit reported by the wrapping value model in place of the action's own.
     */
    private final float minimum;
    private blob.property.Property<Float> minimumValue;
    private blob.action.Action action;
    private String warning;
    /**
     * True only while this control is registered on the action; it tells clear whether to
     * unregister and stop loading.
     */
    private boolean listening;

    public MinimumValueControl(blob.app.AppContext ac, float minimum) {
        super(ac);
        this.minimum = minimum;
        addChild(minimumField);
    }

    public void bind(blob.item.Item item, blob.property.Property<Float> value) {
        this.minimumValue = value;
        final blob.binding.ActionList actions = item.getBindings().get(0).actions;
        // With no action, the field is emptied and a tap reports the warning.
        if (actions.isEmpty()) {
            warning = "Assign an action first";
            minimumField.setText("");
            minimumField.clickListener = this;
            return;
        }
        this.action = actions.get(0);
        context.getExecutor().post(() -> {
            listening = false;
            // A ready action binds at once; otherwise this control is added as the action's
            // listener and loading starts.
            if (action.ready) {
                applyValue(true);
            } else {
                listening = true;
                action.addListener(this);
                action.startLoading();
            }
        });
    }

    @Override
    public void clear() {
        super.clear();
        minimumField.clickListener = null;
        // After bind's task, which may still be waiting in the same queue.
        context.getExecutor().post(() -> {
            if (listening) {
                action.removeListener(this);
                action.stopLoading();
            }
        });
    }

    @Override
    public blob.control.Control getControl() {
        return minimumField;
    }

    @Override
    public void onClick(int which) {
        // Reports whichever warning was set most recently.
        blob.asw.MessageBus.report(context, warning, 0);
    }

    @Override
    public void onValue(Object value, int sbIdx, boolean txHook) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void applyValue(boolean waitingTimedOut) {
        // Only a true flag binds the field; false returns without touching it.
        if (!waitingTimedOut) return;
        minimumField.clear();
        final blob.model.ValueModel valueModel = action.getValueModel();
        if (valueModel == null) {
            warning = "Action has no value";
            minimumField.clickListener = this;
            return;
        }
        // The field edits minimumValue through a model that converts and formats like the action's
        // model but reports the fixed minimum.
        minimumField.bind(new Bindings.FloatBinder<>(minimumValue,
                new OffsetValueModel(valueModel, minimum)));
    }

    /**
     * Passes the range, normalization, formatting and unit through to the source model; only
     * getMinimum differs.
     */
    static final class OffsetValueModel extends blob.model.ValueModel {
        private final blob.model.ValueModel source;
        private final float minimum;

        private OffsetValueModel(blob.model.ValueModel source, float minimum) {
            super(source.range);
            this.source = source;
            this.minimum = minimum;
        }

        @Override
        public float getMinimum() {
            return minimum;
        }

        @Override
        public float toNormalized(float f) {
            return source.toNormalized(f);
        }

        @Override
        public float fromNormalized(float val) {
            return source.fromNormalized(val);
        }

        @Override
        public String format(float f) {
            return source.format(f);
        }

        @Override
        public String formatShort(float f) {
            return source.formatShort(f);
        }

        @Override
        public String getUnit() {
            return source.getUnit();
        }
    }
}
