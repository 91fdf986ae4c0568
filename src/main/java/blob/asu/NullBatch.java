package blob.asu;

/** Empty batch without context or storage; {@link #addVertex} does nothing. */
public final class NullBatch extends BaseBatch {

    /**
     * A shared instance; it has zero-sized arrays and no mesh, so flush and prepare must not be
     * called on it.
     */
    public static final NullBatch EMPTY = new NullBatch();

    public NullBatch() {

        // Zero sizes pass the vertex limit check and allocate empty arrays.
        super(null, 0, 0, 0);
    }

    @Override
    public final void addVertex(float x, float y, float z, float color, float u, float v) {
    }
}
