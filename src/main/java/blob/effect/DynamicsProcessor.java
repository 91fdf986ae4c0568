package blob.effect;

import blob.datamodel.DataModelNode;
import blob.meter.Meter;
import blob.params.FilterNode;
import blob.property.Property;

import java.util.List;

/**
 * A dynamics processor of a channel (gate, compressor, ...) as a data-model node. Getters answer
 * null for the parameters a kind of processor lacks.
 */
public abstract class DynamicsProcessor extends DataModelNode {
    /**
     * The meter of the processor's channel; null when none was given.
     */
    public final Meter meter;

    protected DynamicsProcessor() {
        this(null);
    }

    protected DynamicsProcessor(Meter meter) {
        this.meter = meter;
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
    public abstract List<Property<Float>> getParams();
}
