/*
 * A macro ties a list of steps, each watching one trigger action, to a slot of target actions, and
 * setActive pushes an on/off state to every target. start starts all targets and then every step
 * trigger, and stop reverses this. Changes to the enabled property arrive through dataChanged and
 * applyEnabled, which start or stop the macro unless the macro itself made the change. serialize
 * and load round-trip the id, name, enabled flag and steps, and merge the targets' JSON into the
 * same node.
 */
package blob.macro;

import blob.action.Action;
import blob.app.AppContext;
import blob.data.Properties;
import blob.identity.Identifiable;
import blob.json.JsonArray;
import blob.json.JsonNode;
import blob.property.Property;
import blob.property.PropertyListener;
import blob.slot.ActionSlot;
import blob.slot.SlotOwner;
import blob.util.Ids;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class Macro implements PropertyListener, Identifiable, SlotOwner{

    private String uuid;
    public String macroName="Macro";
    public Property<Boolean> active = Properties.create(false);
    public long lastToggleTime = 0;

    private boolean updating = false;
    public final Property<Boolean> enabled = Properties.create(true);

    public final List<MacroStep> steps = new ArrayList<>();
    /**
     * Holds the actions that setActive drives; the constructor makes this macro the owner of its
     * action list.
     */
    final ActionSlot targets = new ActionSlot("t","Targets",10, new int[]{1},new int[]{3}, false);

    private final AppContext context;
    private boolean started;

    public Macro(AppContext context) {
        this.context = context;
        this.uuid = Ids.newId();
        this.targets.actions.owner = this;
        this.enabled.addListener(this);
    }

    private void applyEnabled(Boolean enabled, Object origin) {
        // Changes made with this macro as origin, as load does, never start or stop it, so the
        // caller decides when a loaded macro runs.
        if(origin == this) return; 
        // Acts only on a real change of state, so setting true twice does not restart targets and
        // triggers.
        if(enabled && !started) {
            start();
        } else if(!enabled && started) {
            stop();
        }
    }

    public final void addStep() {
        MacroStep step = new MacroStep(this,context);
        step.init();
        // A step added while the macro runs starts its trigger at once instead of waiting for the
        // next start.
        if (this.started){
            step.runTrigger().run();
        }
        steps.add(step);
    }

    public final void removeStep(MacroStep step) {
        step.stopTrigger();
        steps.remove(step);
    }

    public final void start(){
        // A disabled macro stays stopped; enabling it later goes through dataChanged and starts it
        // then.
        if(!enabled.get()) {
            return;
        }
        this.started=true;
        for (Iterator iterator = targets.actions.iterator(); iterator.hasNext();) {
            Action target = (Action) iterator.next();
            target.start().run();
        }
        for (MacroStep step : steps) {
            step.runTrigger().run();
        }
    }

    public final void stop(){
        this.started=false;
        for (MacroStep step : steps) {
            step.stopTrigger();
        }
        for (Iterator iterator = targets.actions.iterator(); iterator.hasNext();) {
            Action target = (Action) iterator.next();
            target.stop().run();
        }
    }

    public final JsonNode serialize() {
        JsonNode node = new JsonNode();
        node.putString("uuid", uuid);
        JsonArray stepsJson = new JsonArray();
        for (MacroStep step : steps) {
            stepsJson.add(step.save());
        }
        node.put("t", stepsJson);
        node.putString("n",macroName);
        node.put("a",enabled.get());
        node.putAll(targets.actions.toJson());
        return node;
    }

    public final void load(JsonNode node) {
        uuid = node.getString("uuid", uuid);
        // Missing key defaults to enabled; passing this as origin keeps applyEnabled from reacting
        // during the load.
        enabled.set(node.getBoolean("a",true),this);
        macroName = node.getString("n",macroName);
        targets.actions.load(node, context.getActionRegistry());
        // Targets added by the load are started by actionAdded while the macro runs.
        for (JsonNode stepJson : node.getObjectArray("t", new JsonNode[0])) {
            MacroStep step = new MacroStep(this, context);
            step.load(stepJson);
            // A step whose trigger could not be rebuilt is dropped, so it is neither run nor
            // written by the next serialize.
            if (step.trigger!= null) {
                if (this.started){
                    step.runTrigger().run();
                }
                steps.add(step);
            }
        }
    }

    @Override
    public final String getId() {
        return uuid;
    }

    @Override
    public final String getTypeName() {
        return "Macro";
    }

    @Override
    public final List<ActionSlot> getSlots() {
        return Collections.singletonList(targets);
    }

    @Override
    public final ActionSlot getSlot(String name) {
        if (name.equals("c")) {
            // Builds a new slot on each call from the current step triggers; any name other than
            // "c" returns the targets slot.
            ActionSlot triggers = new ActionSlot("t","Triggers",10, new int[]{2,4,1},new int[]{0,4}, false);
            for (MacroStep step : steps) {
                triggers.actions.add(step.trigger);
            }
            triggers.actions.owner = this;
            return triggers;
        } else {
            return targets;
        }
    }

    @Override
    public final AppContext getContext() {
        return context;
    }

    @Override
    public final void actionAdded(Action target) {
        for(MacroStep step : steps) {
            // Matches by id so the step observes this instance; the loop stops at the first step
            // with that trigger id.
            if (step.trigger != null && step.trigger.getId().equals(target.getId())) {
                step.bindAction(target);
                break;
            }
        }
        if(started) {
            target.start().run();
        }
    }

    @Override
    public final void actionRemoved(Action action) { }

    public final void setActive(boolean val) {
        // the flag keeps target callbacks from re-entering this method
        if(!updating){
            updating = true;
            // Recorded on every call that is not re-entrant, even when the active value does not
            // change.
            lastToggleTime = System.currentTimeMillis();
            if(this.active.get() != val) {
                this.active.set(val,this);
            }

            // Each target gets the new state with this macro as origin, even if active already
            // held that value.
            for (Iterator iterator = targets.actions.iterator(); iterator.hasNext();) {
                Action action = (Action) iterator.next();
                action.setActive(val,this);
            }
            updating = false;
        }
    }

    @Override
    public final void dataChanged(Object data, Object source) {
        // The constructor registers this listener only on enabled, so the data is that property's
        // Boolean.
        applyEnabled((Boolean)data, source);
    }
}
