package blob.dynamics;

import blob.common.Lists;
import blob.core.DynamicsState;
import blob.core.SimpleDynamics;
import blob.property.Property;

import java.util.List;

/**
 * A model of the catalog whose own parameters the program does not know: it takes the state's
 * gains and a threshold on slot 0 in the state's threshold range.
 */
abstract class CatalogModel extends SimpleDynamics<DynamicsState> {
    CatalogModel(ProcessorState state) {
        // The flags passed differ from ModelCompressor's all-true call.
        super(state, false, true, false);
        // Slot 0 holds the threshold, bound to the state's threshold range.
        setThreshold(state.slots[0].bind(state.ranges.threshold));
    }

    @Override
    public final List<Property<Float>> getMainParams() {
        // The threshold is the only parameter a curve or overview shows.
        return Lists.of(getThreshold());
    }
}
