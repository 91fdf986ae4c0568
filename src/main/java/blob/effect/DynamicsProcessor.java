package blob.effect;

import blob.adapter.LambdaProperty;
import blob.curve.CurveParams;
import blob.curve.CurveProcessor;
import blob.datamodel.PropertyKey;
import blob.meter.Meter;
import blob.node.EffectNode;
import blob.params.FilterNode;
import blob.params.ValueMapper;
import blob.property.Property;

import java.util.List;

/**
 * A dynamics processor of a channel (gate, compressor, ...) as a data-model node. Getters answer
 * null for the parameters a kind of processor lacks.
 */
public abstract class DynamicsProcessor extends EffectNode {
    /**
     * The meter of the processor's channel; null when none was given.
     */
    public final Meter meter;
    /** The meter of the processor itself; null when it has none. */
    public Meter localMeter;
    /** How the processor's meter reading turns into dB of gain reduction. */
    public final Curves curves = new Curves();

    protected DynamicsProcessor() {
        // Without a channel meter, gainReduction always answers null.
        this(null);
    }

    /**
     * The processor shows its gain reduction ("gr") as a read-only value.
     */
    protected DynamicsProcessor(Meter meter) {
        this.meter = meter;
        // Bound in this constructor, so every processor has "gr" before its subclass adds any
        // parameters.
        bindChild("gr", new LambdaProperty<>(this::gainReduction, null)).accessType = 1;
    }

    public abstract Property<Boolean> getOn();

    public abstract Property<Float> getGain();

    public abstract Property<Float> getMix();

    public abstract Property<Float> getThreshold();

    public abstract Property<Float> getRatio();

    public abstract Property<Float> getRange();

    public abstract Property<Float> getKnee();

    public abstract Property<Float> getAttack();

    public abstract Property<Float> getHold();

    public abstract Property<Float> getRelease();

    public abstract Property<Integer> getMode();

    public abstract FilterNode getFilter();

    /**
     * 0 gate, 2 compressor.
     */
    public abstract int getKind();

    public abstract boolean isKind(int kind);

    public abstract void onKindChanged(int kind);

    /**
     * The main parameters, as a curve or overview shows them.
     */
    public abstract List<Property<Float>> getMainParams();

    /** The mapper used when curves.mapper is null; none by default. */
    public ValueMapper createMapper() {
        return null;
    }

    /**
     * The gain reduction in dB: the meter reading through the mapper; null without meter or mapper.
     */
    public final Float gainReduction() {
        // The mapper is looked up on every call; while curves.mapper is null, createMapper runs
        // each time.
        ValueMapper mapper = curves.mapper != null ? curves.mapper : createMapper();
        return mapper == null || meter == null ? null : mapper.toDb(meter.get());
    }

    public final <T> void setParam(PropertyKey<T> key, Property<T> value) {
        // Binds under the typed key; addParam binds under a plain name.
        bindTypedChild(key, value);
    }

    public final void addParam(String name, Property<?> value) {
        bindChild(name, value);
    }

    /**
     * Adds the transfer curve of the processor's threshold, ratio, knee and mode as the read-only
     * value "curve".
     */
    public final void setTransferCurve(CurveProcessor curve, boolean fast) {
        // The getters are called on each read, so a parameter bound or swapped later still reaches
        // the curve; a missing one reaches it as null.
        CurveParams params = new CurveParams() {
            public Object threshold() { return value(getThreshold()); }
            public Object ratio() { return value(getRatio()); }
            public Object knee() { return value(getKnee()); }
            public Object mode() { return value(getMode()); }
        };
        // The curve is recomputed on every read of "curve", using the fast flag given here.
        bindChild("curve", new LambdaProperty<>(() -> curve.compute(params, fast), null)).accessType = 1;
    }

    private static Object value(Property<?> p) {
        return p == null ? null : p.get();
    }

    /**
     * Holds the mapper, so one can be set after construction while curves itself stays final.
     */
    public static final class Curves {
        public ValueMapper mapper;
    }
}
