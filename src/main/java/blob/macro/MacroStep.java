/*
 * Observes one trigger action, turns its value into a float and compares it with a threshold that
 * fires either above or below a set value. The first crossing latches fired and posts the owning
 * macro's setActive through the executor; the mode decides which values are sent. When the
 * trigger's selection is a Control, the step joins the tick group, and exec checks that control's
 * value on each tick. Mode, threshold value, direction and trigger JSON are saved under "m",
 * "thr", "c" and "a".
 */
package blob.macro;

import blob.action.Action;
import blob.action.ActionObserver;
import blob.app.AppContext;
import blob.async.Promise;
import blob.channel.FixedChannelAction;
import blob.control.Control;
import blob.datamodel.NameUtil;
import blob.json.JsonNode;
import blob.params.ParamKeys;
import blob.scale.ValueScale;
import blob.tick.TickGroup;
import blob.util.Executable;

public final class MacroStep implements Executable,ActionObserver{
    public Action trigger;
    private int mode=0;
    /**
     * By default any value above 0 counts as a crossing.
     */
    private Threshold threshold = new AboveThreshold(0f);
    private boolean fired = false;
    private final AppContext context;
    private final Macro owner;
    private Control binding;

    public MacroStep(Macro macro,AppContext context) {
        this.context = context;
        this.owner = macro;
    }

    public final String getTriggerId() {
        return trigger == null ? "" : trigger.getId();
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void bindAction(Action action) {
        // Detaches from the previous trigger so only the new one notifies this step, and clears
        // fired so the new trigger starts from a released state.
        if(trigger!= null) {
            trigger.removeObserver(this);
        }
        this.trigger = action;
        fired = false;
        action.addObserver(this);
    }

    public final float getThresholdValue() {
        return threshold.value;
    }

    public final void setThresholdValue(float val) {
        threshold.value = val;
    }

    public final int getDirection() {
        return threshold.getDirection();
    }

    public final void setDirection(int direction) {
        setThreshold(direction, threshold.value);
    }

    private void setThreshold(int direction, float val) {
        // Direction 0 means fire below the value; any other number means fire above it.
        if(direction == 0) {
            threshold = new BelowThreshold(val);
        }else {
            threshold = new AboveThreshold(val);
        }
    }

    public final void init() {
        // The cast relies on the "fixedCH" type yielding a FixedChannelAction; its filter is the
        // path joined from the mix and meter level keys.
        FixedChannelAction action = (FixedChannelAction)context.getActionRegistry().createByType("fixedCH");
        action.autoSelect = false;
        action.setFilter(NameUtil.joinPath(ParamKeys.mix, ParamKeys.MeterKeys.level));
        bindAction(action);
    }

    public final void load(JsonNode node) {
        JsonNode n = node.getObject("a");
        if(n == null) {
            return;
        }
         // If "a" is missing the method returns before this point, leaving trigger null and mode
         // and threshold unread, so Macro.load drops the step.
         trigger = context.getActionRegistry().fromJson(n);
        if(trigger != null) {
            trigger.load(n,true);
            bindAction(trigger);
        }
        // A missing mode keeps the current one, a missing threshold is 0 and a missing direction
        // is 1, which means above.
        mode = node.getInt("m",mode);
        float thrValue = node.getFloat("thr",0f);
        int direction = node.getInt("c",1);
        setThreshold(direction,thrValue);
    }

    public final JsonNode save() {
        JsonNode node = new JsonNode();
        node.put("m",mode);
        node.put("thr",threshold.value);
        node.put("c",threshold.getDirection());
        if(trigger != null) {
            node.putObject("a",trigger.toJson());
        }
        return node;
    }

    public final Promise<Void> runTrigger() {
        if(trigger != null) {
            return trigger.start();
        }else {
            return Promise.resolved(null);
        }
    }

    public final void stopTrigger() {
        if(trigger != null) {
            trigger.stop().run();
        }
    }

    @Override
    public final void valueChanged(Object source, int lane, boolean fromClientSync) {
        if(trigger == null){
            return;
        }
        ValueScale scale = trigger.getScale();
        float v;
        if(scale == null) {
            // Without a scale the trigger is treated as a switch: on gives 1 and off gives 0, so
            // an above-0 threshold fires when it turns on.
            v = trigger.isOn() ? 1f : 0f;
            evaluate(v);
        }else{
            v = scale.convert(trigger.getValue());
            v = scale.normalize(v);
            evaluate(v);
        }
    }

    // notifies the owner when the value crosses the threshold; mode 0 also notifies on the way back
    private void evaluate(float v) {
        // Example with an above-0.5 threshold in mode 0: 0.7 fires and sends true, 0.6 sends
        // nothing, and 0.3 releases and sends false. Mode 2 sends false on crossing, and any other
        // mode sends true on crossing and nothing on release.
        if(threshold.exceeds(v)) {
            if(!fired) {
                fired = true;
                notifyOwner(mode != 2);
            }
        }else {
            if (fired) {
                fired = false;
                if(mode ==0) {
                    notifyOwner(false);
                }
            }
        }
    }

    private void notifyOwner(boolean val) {
        // setActive is handed to the context executor instead of being called inside the observer
        // or tick callback.
        context.getExecutor().post(() -> owner.setActive(val));

    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void selectionChanged(boolean active) {
        if(active){
            // Only a Control selection is ticked; any other selection, or a deactivated one,
            // removes the binding.
            Object selected = trigger.getSelection();
            if (selected instanceof Control) {
                updateBinding((Control) selected);
            } else {
                updateBinding(null);
            }
        }else{
            this.updateBinding(null);
        }
    }

    private void updateBinding(Control control) {
        TickGroup tickGroup = context.getTickGroup();
        if (control != null) {
            // Joins the tick group only when going from no binding to one, so switching controls
            // does not add the step twice.
            if (this.binding == null) {
                tickGroup.add(this);
            }
            this.binding = control;
        } else {
            tickGroup.remove(this);
            this.binding = null;
        }
    }

    @Override
    public final void exec() {
        Control control = this.binding;
        if(control == null) {
            return;
        }
        evaluate(control.getValue());
    }

    /**
     * Comparison is strict: a value equal to the threshold does not fire.
     */
    static final class AboveThreshold extends Threshold{

        private AboveThreshold(float val) {
            super(val);
        }

        @Override
        public final int getDirection() {
            return 1;
        }

        @Override
        public final boolean exceeds(float v) {
            return v > value;
        }
    }

    static final class BelowThreshold extends Threshold {

        private BelowThreshold(float val) {
            super(val);
        }
        @Override
        public final int getDirection() {
            return 0;
        }

        @Override
        public final boolean exceeds(float v) {
            return v < value;
        }
    }

    /**
     * The value can be changed in place, which keeps the direction; setDirection replaces the
     * object and keeps the value.
     */
    abstract static class Threshold {

        protected float value;

        private Threshold(float val) {
            this.value = val;
        }

        public abstract int getDirection();

        public abstract boolean exceeds(float v);
    }
}
