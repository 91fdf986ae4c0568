package blob.asu;

import blob.asv.RenderContext;

import com.badlogic.gdx.math.Matrix4;

/**
 * {@link SpriteBatch} that also points the <code>u_texture</code> sampler at texture unit 0.
 */
public class TexturedBatch extends SpriteBatch {

    public TexturedBatch(RenderContext context, int maxVertices, int maxTriangles) {

        super(context, maxVertices, maxTriangles);
    }

    @Override
    public void setProjection(Matrix4 proj) {

        super.setProjection(proj);

        // The sampler is set together with the projection, so it is refreshed each time the
        // projection is set.
        context.shader.setUniformi("u_texture", 0);
    }
}
