package blob.peq;

import blob.datamodel.DataModelNode;
import blob.property.Property;

/**
 * One band of a parametric EQ; its settings are bound as its children.
 */
public class EqBand extends DataModelNode implements Filter {
    public final int index;
    protected final ParametricEq eq;
    protected ResponseCurve responseCurve;

    public EqBand(int index, ParametricEq eq) {
        this.index = index;
        this.eq = eq;
    }

    public final void setEnabled(Property<Boolean> on) {
        // Each setter binds under a fixed key. getFrequency reads "freq" and getType reads
        // "slope", so those keys must stay in step with the setters.
        bindChild("on", on);
    }

    public final void setFrequency(Property<Float> frequency) {
        bindChild("freq", frequency);
    }

    public final void setGain(Property<Float> gain) {
        bindChild("gain", gain);
    }

    public final void setQ(Property<Float> q) {
        bindChild("q", q);
    }

    public final void setSlope(Property<Integer> slope) {
        bindChild("slope", slope);
    }

    @Override
    public Property<Float> getFrequency() {
        return getPropertyByName("freq");
    }

    /**
     * The filter's type: its slope; null for a band, which has none.
     */
    @Override
    public Property<Integer> getType() {
        // A band has a type only after setSlope has bound one.
        return getPropertyByName("slope");
    }

    public String getLabel() {
        // Labels count from 1, so index 0 gives "Band 1".
        return "Band " + (index + 1);
    }

    public String getShortLabel() {
        return "B" + (index + 1);
    }

    /**
     * The low cut filter of an EQ.
     */
    public static final class LowFilter extends EqBand {
        public LowFilter(ParametricEq eq) {
            // Shares index 0 with the first band. ParametricEq keys its children by short label,
            // so "LF" and "B1" stay apart.
            super(0, eq);
        }

        @Override
        public String getLabel() {
            return "Low Filter";
        }

        @Override
        public String getShortLabel() {
            return "LF";
        }
    }

    /**
     * The high cut filter of an EQ.
     */
    public static final class HighFilter extends EqBand {
        public HighFilter(ParametricEq eq) {
            // Shares index 1 with the second band; its short label "HF" keeps its key apart from
            // "B2".
            super(1, eq);
        }

        @Override
        public String getLabel() {
            return "High Filter";
        }

        @Override
        public String getShortLabel() {
            return "HF";
        }
    }
}
