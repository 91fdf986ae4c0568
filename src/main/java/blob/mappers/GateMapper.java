package blob.mappers;

import blob.params.ValueMapper;

/**
 * The mapper of the gate models: their reading is already in dB.
 */
public final class GateMapper implements ValueMapper {
    @Override
    public float toDb(float u) {
        // Identity: a reading of -40 is returned as -40 dB.
        return u;
    }
}
