package blob.asv;

import blob.asu.BaseBatch;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * A shader together with the factory that creates batches drawing with it.
 */
public final class RenderContext {

    public interface BatchFactory {

        BaseBatch create(RenderContext context, int maxVertices, int maxTriangles);
    }

    public final ShaderProgram shader;

    /**
     * Creates the batches for this context; receives <code>this</code> as context.
     */
    private final BatchFactory factory;

    public RenderContext(ShaderProgram shader, BatchFactory factory) {

        this.shader = shader;
        this.factory = factory;
    }

    public final BaseBatch createBatch() {

        // Every batch is sized for 25000 vertices, below the 32767 limit, and 50000 triangles, so
        // 150000 indices.
        return factory.create(this, 25000, 50000);
    }
}
