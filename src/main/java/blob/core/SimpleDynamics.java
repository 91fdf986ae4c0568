package blob.core;

import blob.params.DynamicsEffect;

/**
 * A dynamics model over a state: takes the state's meter, and as asked its source filter, its
 * input/output gains (as mix and gain) and its transfer curve.
 */
public class SimpleDynamics<S extends DynamicsState> extends DynamicsEffect {
    public final S state;

    public SimpleDynamics(S state, boolean filter, boolean gains, boolean curve) {
        super(state.getMeter());
        this.state = state;
        // A slot without a sidechain filter takes the state's source filter, which is never null,
        // so a model asking for a filter always gets one.
        if (filter) setFilter(state.filter != null ? state.filter : state.getSource());
        if (gains) {
            setMix(state.getInputGain());
            setGain(state.getOutputGain());
        }
        // With no curve, the model keeps whatever curve its superclass set.
        if (curve && state.getTransferCurve() != null) setTransferCurve(state.getTransferCurve(), false);
    }
}
