/*
 * Supplies the dynamics-processor parameter set reported as kind 2. Each setter stores its
 * property and binds it as a typed child under a ParamKeys key, and each overridden getter returns
 * the stored field to DynamicsProcessor callers. Range is never offered, and getMainParams gathers
 * whichever time and level properties are set. setSoftKnee derives the knee from a boolean, and
 * setFilter attaches a sidechain filter node with the first filter's controls bound onto it.
 */
package blob.params;

import blob.binding.Bind;
import blob.derived.ConditionalFloat;
import blob.effect.DynamicsProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DynamicsEffect extends DynamicsProcessor {

    @Bind(key = "dyn.att")
    public blob.property.Property<Float> attack;

    @Bind(key = "dyn.hld")
    public blob.property.Property<Float> hold;

    @Bind(key = "dyn.rel")
    public blob.property.Property<Float> release;

    @Bind(key = "dyn.gain")
    public blob.property.Property<Float> gain;

    /**
     * on, threshold, ratio and mix are private, so other code reaches them only through the
     * getters.
     */
    @Bind(key = "dyn.on")
    private blob.property.Property<Boolean> on;

    @Bind(key = "dyn.thr")
    private blob.property.Property<Float> threshold;

    @Bind(key = "dyn.ratio")
    private blob.property.Property<Float> ratio;

    @Bind(key = "dyn.filter")
    public FilterNode filter;

    @Bind(key = "dyn.mix")
    private blob.property.Property<Float> mix;

    @Bind(key = "dyn.mode")
    public blob.property.Property<Integer> mode;

    @Bind(key = "dyn.knee")
    public blob.property.Property<Float> knee;

    public DynamicsEffect() {
    }

    public DynamicsEffect(blob.meter.Meter parent) {
        super(parent);
    }

    @Override
    public final blob.property.Property<Boolean> getOn() {
        return on;
    }

    public final void setOn(blob.property.Property<Boolean> value) {
        this.on = value;
        bindTypedChild(ParamKeys.on, value);
    }

    @Override
    public final blob.property.Property<Float> getGain() {
        return gain;
    }

    public final void setGain(blob.property.Property<Float> value) {
        this.gain = value;
        bindTypedChild(ParamKeys.gain, value);
    }

    @Override
    public blob.property.Property<Float> getMix() {
        return mix;
    }

    public final void setMix(blob.property.Property<Float> value) {
        this.mix = value;
        bindTypedChild(ParamKeys.mix, value);
    }

    @Override
    public blob.property.Property<Float> getThreshold() {
        return threshold;
    }

    public final void setThreshold(blob.property.Property<Float> value) {
        this.threshold = value;
        // Only the threshold child gets valueType 1; the other setters leave the bound node's
        // value type untouched.
        bindTypedChild(ParamKeys.DynamicsKeys.threshold, value).valueType = 1;
    }

    @Override
    public final blob.property.Property<Float> getRatio() {
        return ratio;
    }

    public final void setRatio(blob.property.Property<Float> value) {
        this.ratio = value;
        bindTypedChild(ParamKeys.DynamicsKeys.ratio, value);
    }

    /**
     * Always null, so this effect exposes no range parameter.
     */
    @Override
    public blob.property.Property<Float> getRange() {
        return null;
    }

    @Override
    public final blob.property.Property<Float> getKnee() {
        return knee;
    }

    public final void setKnee(blob.property.Property<Float> value) {
        this.knee = value;
        bindTypedChild(ParamKeys.DynamicsKeys.knee, value);
    }

    /**
     * A null flag is ignored and the knee is left unchanged. Otherwise the flag is bound under
     * softKnee, and setKnee receives a ConditionalFloat built from the flag and width, which
     * overwrites the knee field and its binding.
     */
    public final void setSoftKnee(blob.property.Property<Boolean> value, float width) {
        if (value == null)
            return;
        bindTypedChild(ParamKeys.DynamicsKeys.softKnee, value);
        setKnee(new ConditionalFloat(value, width));
    }

    @Override
    public final blob.property.Property<Float> getAttack() {
        return attack;
    }

    public final void setAttack(blob.property.Property<Float> value) {
        this.attack = value;
        bindTypedChild(ParamKeys.DynamicsKeys.attack, value);
    }

    @Override
    public final blob.property.Property<Float> getHold() {
        return hold;
    }

    public final void setHold(blob.property.Property<Float> value) {
        this.hold = value;
        bindTypedChild(ParamKeys.DynamicsKeys.hold, value);
    }

    @Override
    public final blob.property.Property<Float> getRelease() {
        return release;
    }

    public final void setRelease(blob.property.Property<Float> value) {
        this.release = value;
        bindTypedChild(ParamKeys.DynamicsKeys.release, value);
    }

    @Override
    public final blob.property.Property<Integer> getMode() {
        return mode;
    }

    public final void setMode(blob.property.Property<Integer> value) {
        this.mode = value;
        bindTypedChild(ParamKeys.DynamicsKeys.mode, value);
    }

    @Override
    public final FilterNode getFilter() {
        return filter;
    }

    /**
     * value must not be null, because its config is written before any check. It is keyed "filter"
     * and named "Sidechain" on every path. When the set holds at least one filter, the first
     * filter's frequency and type and the set's enabled flag are bound onto it. A null filter
     * array or an empty array just adds the node unchanged.
     */
    public final void setFilter(FilterNode value) {
        this.filter = value;
        value.getConfig().key = "filter";
        value.getConfig().name = "Sidechain";
        var filters = value.getFilterSet();
        if (filters.getFilters() == null) {
            addChild(value, false);
            return;
        }

        var list = filters.getFilters();
        if (list.length > 0) {
            var filter = list[0];
            value.bindTypedChild(ParamKeys.frequency, filter.getFrequency());
            value.bindTypedChild(ParamKeys.type, filter.getType());
            value.bindTypedChild(ParamKeys.on, filters.getEnabled());
        }
        addChild(value, false);
    }

    /**
     * Kind is fixed at 2, isKind matches only 2, and onKindChanged does nothing.
     */
    @Override
    public int getKind() {
        return 2;
    }

    @Override
    public boolean isKind(int kind) {
        return kind == getKind();
    }

    @Override
    public void onKindChanged(int kind) {

    }

    /**
     * Builds a new list in the order threshold, ratio, attack, hold, release, then drops unset
     * entries. With only threshold and release set, it returns those two in that order.
     */
    @Override
    public List<blob.property.Property<Float>> getMainParams() {
        var list = new ArrayList<blob.property.Property<Float>>();
        list.add(threshold);
        list.add(ratio);
        list.add(attack);
        list.add(hold);
        list.add(release);
        blob.common.Lists.removeIf(list, Objects::isNull);
        return list;
    }
}
