package blob.asu;

import blob.asv.RenderContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Pool of batches, reused per render context.
 */
public final class BatchPool {

    private final List<BaseBatch> batches = new ArrayList<>();

    /**
     * Returns an empty batch of the given context from the pool, or creates one with
     * <code>context.createBatch()</code> and adds it to the pool.
     */
    public final BaseBatch obtain(RenderContext context) {

        for (BaseBatch batch : batches) {

            // Only empty batches are reused, so a batch still holding unflushed data is never
            // handed out twice.
            if (batch.matches(context) && batch.vertexPos == 0) {

                return batch;
            }
        }

        // A new batch holds room for 25000 vertices and 50000 triangles.
        final BaseBatch batch = context.createBatch();

        batches.add(batch);

        return batch;
    }

    /** Calls {@link BaseBatch#unbind} on every batch and empties the pool. */
    public final void flushAll() {

        for (BaseBatch batch : batches) {

            batch.unbind();
        }

        // After clearing, obtain creates new batches instead of reusing the released ones.
        batches.clear();
    }
}
