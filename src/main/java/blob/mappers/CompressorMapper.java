package blob.mappers;

import blob.params.ValueMapper;

/**
 * The mapper of the generic compressor: its reading is already in dB.
 */
public final class CompressorMapper implements ValueMapper {
    @Override
    public float toDb(float u) {
        // Identity: a reading of -12 is returned as -12 dB.
        return u;
    }
}
