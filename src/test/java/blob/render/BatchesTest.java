/*
 * Draws one red quad with each batch type and its shader, then reads back the pixel at the quad's
 * centre. The time batch reuses the particle shader, and every other batch loads the shader of its
 * own name. context() sets up once, and each draw runs inside run, which returns the pixel for
 * checking on the test thread.
 */
package blob.render;

import static blob.ui.TestWindow.*;
import static org.junit.jupiter.api.Assertions.*;

import blob.asu.BaseBatch;
import blob.asu.CircleBatch;
import blob.asu.ParticleBatch;
import blob.asu.PointBatch;
import blob.asu.PolygonBatch;
import blob.asu.SegmentBatch;
import blob.asu.TimeBatch;
import blob.asv.RenderContext;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.ScreenUtils;

import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

class BatchesTest {

    /** Every batch's vertex layout draws with its shader: a quad in the vertex colour, read back at its centre. */
    @Test void eachBatchDrawsWithItsShader() throws Exception {
        final Map<String, RenderContext.BatchFactory> batches = new LinkedHashMap<>();
        batches.put("circle", CircleBatch::new);
        batches.put("segment", SegmentBatch::new);
        batches.put("polygon", PolygonBatch::new);
        batches.put("point", PointBatch::new);
        batches.put("particle", ParticleBatch::new);
        batches.put("time", TimeBatch::new);
        context();
        for (Map.Entry<String, RenderContext.BatchFactory> e : batches.entrySet()) {
            final byte[] p = run(() -> {
                final String shader = e.getKey().equals("time") ? "particle" : e.getKey();
                final BaseBatch batch = new RenderContext(Shaders.load(shader), e.getValue()).createBatch();
                final float red = Color.RED.toFloatBits();
                // Both colour arrays are filled with red and colA's first entry is set to 1; the
                // readback checks only that red is high and green low.
                Arrays.fill(batch.colA, red);
                batch.colA[0] = 1;
                Arrays.fill(batch.colB, red);
                batch.addIndices(new short[] {0, 1, 2, 2, 3, 0});
                batch.addVertex(100, 100, 0, red, 0, 0);
                batch.addVertex(100, 200, 0, red, 0, 1);
                batch.addVertex(200, 200, 0, red, 1, 1);
                batch.addVertex(200, 100, 0, red, 1, 0);
                // Turning scissoring off and clearing to black make the read pixel show only this
                // quad.
                Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
                Gdx.gl.glClearColor(0, 0, 0, 1);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                batch.prepare(1_000_000_000L);
                // The projection maps window pixels one to one, so the quad spanning 100 to 200
                // covers pixel (150,150).
                batch.setProjection(new Matrix4().setToOrtho2D(0, 0, WIDTH, HEIGHT));
                batch.flush();
                // A flush draws the batch and empties it.
                assertFalse(batch.hasVertices());
                return ScreenUtils.getFrameBufferPixels(150, 150, 1, 1, false);
            });
            // Red over 120 and green under 10 tell the quad apart from the black clear; the
            // message names the batch and what it drew.
            assertTrue((p[0] & 255) > 120 && (p[1] & 255) < 10, e.getKey() + " drew " + (p[0] & 255) + "," + (p[1] & 255));
        }
    }
}
