package blob.dynamics;

import blob.core.SimpleDynamics;

/**
 * A compressor model with its own parameters: takes the state's source filter, gains and transfer
 * curve; the model binds its parameters to the slots.
 */
public abstract class ModelCompressor extends SimpleDynamics<ProcessorState> {
    protected ModelCompressor(ProcessorState state) {
        // Unlike a catalog model, this passes true for all three flags; subclasses bind their
        // parameters after this call.
        super(state, true, true, true);
    }
}
