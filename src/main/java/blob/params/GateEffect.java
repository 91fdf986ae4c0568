/*
 * Supplies the gate parameter set reported as dynamics kind 0. Setters store each property and
 * bind it under a ParamKeys key, and getters return the stored fields. Gain, mix, knee and mode
 * are never offered. Ratio can be bound even though it carries no @Bind key. setFilter attaches a
 * sidechain filter node whose first filter's controls are bound with their flags cleared.
 */
package blob.params;

import blob.binding.Bind;
import blob.effect.DynamicsProcessor;

import java.util.List;

public class GateEffect extends DynamicsProcessor {
    @Bind(key = "gate.on")
    private blob.property.Property<Boolean> on;

    @Bind(key = "gate.att")
    public blob.property.Property<Float> attack;

    @Bind(key = "gate.hld")
    public blob.property.Property<Float> hold;

    @Bind(key = "gate.rel")
    public blob.property.Property<Float> release;

    @Bind(key = "gate.thr")
    public blob.property.Property<Float> threshold;

    @Bind(key = "gate.rng")
    public blob.property.Property<Float> range;

    @Bind(key = "gate.flt")
    public FilterNode filter;

    protected blob.property.Property<Float> ratio;

    public GateEffect() {
    }

    public GateEffect(blob.meter.Meter parent) {
        super(parent);
    }

    /**
     * on is private, so outside code reads it only through getOn.
     */
    public final void setOn(blob.property.Property<Boolean> value) {
        this.on = value;
        bindTypedChild(ParamKeys.on, value);
    }

    public final void setAttack(blob.property.Property<Float> value) {
        this.attack = value;
        bindTypedChild(ParamKeys.DynamicsKeys.attack, value);
    }

    public final void setHold(blob.property.Property<Float> value) {
        this.hold = value;
        bindTypedChild(ParamKeys.DynamicsKeys.hold, value);
    }

    public final void setRelease(blob.property.Property<Float> value) {
        this.release = value;
        bindTypedChild(ParamKeys.DynamicsKeys.release, value);
    }

    public final void setThreshold(blob.property.Property<Float> value) {
        this.threshold = value;
        // The threshold child alone gets valueType 1.
        bindTypedChild(ParamKeys.DynamicsKeys.threshold, value).valueType = 1;
    }

    public final void setRange(blob.property.Property<Float> value) {
        this.range = value;
        bindTypedChild(ParamKeys.DynamicsKeys.range, value);
    }

    public final void setRatio(blob.property.Property<Float> value) {
        this.ratio = value;
        bindTypedChild(ParamKeys.DynamicsKeys.ratio, value);
    }

    /**
     * value must not be null. A filter set with no filters is added without sidechain bindings.
     */
    public final void setFilter(FilterNode value) {
        this.filter = value;
        // The config is written before the empty check, so the node is keyed "filter" and named
        // "Sidechain" on every path.
        value.getConfig().key = "filter";
        value.getConfig().name = "Sidechain";
        var filters = value.getFilterSet();
        if (filters.getFilters() == null || filters.getFilters().length == 0) {
            addChild(value, false);
            return;
        }

        var list = filters.getFilters();
        var filter = list[0];
        // Frequency and type come from the first filter only; later filters in the set get no
        // bindings on this node.
        value.bindTypedChild(ParamKeys.frequency, filter.getFrequency()).clearFlags();
        value.bindTypedChild(ParamKeys.type, filter.getType()).clearFlags();
        value.bindTypedChild(ParamKeys.on, filters.getEnabled()).clearFlags();
        addChild(value, false);
    }

    /**
     * Always null: the gate offers no gain, and likewise no mix, knee or mode below.
     */
    @Override
    public final blob.property.Property<Float> getGain() {
        return null;
    }

    @Override
    public final blob.property.Property<Float> getMix() {
        return null;
    }

    @Override
    public final blob.property.Property<Float> getThreshold() {
        return threshold;
    }

    @Override
    public final blob.property.Property<Float> getRatio() {
        return ratio;
    }

    @Override
    public final blob.property.Property<Float> getRange() {
        return range;
    }

    @Override
    public final blob.property.Property<Float> getKnee() {
        return null;
    }

    @Override
    public final blob.property.Property<Float> getAttack() {
        return attack;
    }

    @Override
    public final blob.property.Property<Float> getHold() {
        return hold;
    }

    @Override
    public final blob.property.Property<Float> getRelease() {
        return release;
    }

    @Override
    public blob.property.Property<Integer> getMode() {
        return null;
    }

    @Override
    public final FilterNode getFilter() {
        return filter;
    }

    /**
     * Kind is fixed at 0, isKind matches only 0, and kind changes are ignored.
     */
    @Override
    public int getKind() {
        return 0;
    }

    @Override
    public boolean isKind(int kind) {
        return kind == getKind();
    }

    @Override
    public void onKindChanged(int kind) {
    }

    @Override
    public final blob.property.Property<Boolean> getOn() {
        return on;
    }

    /**
     * Lists threshold then range, and unlike DynamicsEffect it does not drop unset entries, so a
     * null field is passed to Lists.of as is.
     */
    @Override
    public final List<blob.property.Property<Float>> getMainParams() {
        return blob.common.Lists.of(threshold, range);
    }
}
