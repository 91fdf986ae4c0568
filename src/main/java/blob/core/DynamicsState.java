package blob.core;

import blob.context.EditContext;
import blob.curve.CurveProcessor;
import blob.meter.Meter;
import blob.model.ModelHost;
import blob.model.ParamSlot;
import blob.params.FilterNode;
import blob.params.LogParam;
import blob.property.Property;
import blob.range.ValueRange;
import blob.scale.LinearScale;
import blob.store.PropertyStore;

/**
 * What a dynamics processor slot keeps whichever model runs in it: its parameter slots, its model
 * selection, its gains and meter, and the ranges of the generic models.
 */
public abstract class DynamicsState {
    public final PropertyStore data;
    public final EditContext context;
    /** The place of the selected model in the catalog's list. */
    public Property<Integer> selection;
    public ParamSlot[] slots;
    /**
     * Each state makes its own Ranges, so the generic models of one slot share range objects, but
     * not those of another slot.
     */
    public final Ranges ranges = new Ranges();
    /** The sidechain filter; null when the slot has none, and the models then take the source filter. */
    public SidechainFilter filter;
    /**
     * Built once with an empty filter set; getSource hands out this same instance on every call.
     */
    private final FilterNode source = new FilterNode(new FilterNode.FilterSet(null, null));

    protected DynamicsState(PropertyStore data, EditContext context) {
        this.data = data;
        this.context = context;
    }

    /** The filter of the signal the processor detects: the channel's own, with no filters. */
    public FilterNode getSource() {
        return source;
    }

    public void setSelection(Property<Integer> selection) {
        this.selection = selection;
    }

    public void setSlots(ParamSlot[] slots) {
        this.slots = slots;
    }

    /** A new selection selects that model in the host. */
    public void setHost(ModelHost host) {
        // setSelection must come first: with no selection the listener below cannot be added.
        host.selection = selection;
        // A change the host itself reported is not sent back to it, so selecting in the host does
        // not loop.
        selection.addListener((index, source) -> { if (source != host) host.select(index); });
    }

    /**
     * Takes stored settings; the code names none that a state keeps, so nothing is taken.
     */
    public void applySettings(Object snapshot) {
    }

    public abstract Property<Float> getInputGain();

    public abstract Property<Float> getOutputGain();

    public abstract Meter getMeter();

    public abstract int getDynamicsType();

    public abstract boolean isKind(int kind);

    public abstract void onKindChanged(int kind);

    public abstract CurveProcessor getTransferCurve();

    /** The ranges of the models that take the state's own (Compressor, Expander and the generic ones). */
    public static final class Ranges {
        public final ValueRange threshold = new LinearScale(-60f, 0f, 0.5f, " dB", 1, "Thr", 1f);
        public final ValueRange ratio = new LinearScale(1f, 20f, 0.1f, "", 1, "Ratio", 0f);
        public final ValueRange knee = new LinearScale(0f, 5f, 1f, "", 0, "Knee", 0f);
        public final ValueRange attack = new LogParam(0.5f, 100f, 65f, " ms", 1, "Attack", 0.5f);
        public final ValueRange hold = new LogParam(1f, 2000f, 100f, " ms", 1, "Hold", 0f);
        public final ValueRange release = new LogParam(50f, 5e3f, 130f, " ms", 1, "Release", 0.5f);
    }
}
