/*
 * Writes six-float vertices (position, one packed color float and texture coordinates) that match
 * the mesh's three attributes at 3 + 1 + 2 floats; TexturedBatch extends it to also set the
 * sampler.
 */
package blob.asu;

import com.badlogic.gdx.Gdx;
import blob.asv.RenderContext;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;

/**
 * Batch with a 6-float vertex: position, packed color and texture coordinates.
 */
public class SpriteBatch extends BaseBatch {

    public SpriteBatch(RenderContext context, int maxVertices, int maxTriangles) {

        super(context, maxVertices, maxTriangles, 6);

        Mesh.VertexDataType vertexDataType = Mesh.VertexDataType.VertexArray;

        if (Gdx.gl30 != null) { // Use VAO-backed buffers when available

            vertexDataType = Mesh.VertexDataType.VertexBufferObjectWithVAO;
        }

        // Mesh capacity equals the base arrays: maxVertices vertices and maxTriangles * 3 indices.
        mesh = new Mesh(vertexDataType, false, maxVertices, maxTriangles * 3,

                        new VertexAttribute[]{
                        new VertexAttribute(1, 3, "a_position"),
                        new VertexAttribute(4, 4, "a_color"),
                        new VertexAttribute(16, 2, "a_texCoord0")});
    }

    /** Writes the six base floats. */
    @Override
    public final void addVertex(float x, float y, float z, float color, float u, float v) {

        int vPos = this.vertexPos;

        vertices[vPos++] = x;
        vertices[vPos++] = y;
        vertices[vPos++] = z;
        vertices[vPos++] = color;
        vertices[vPos++] = u;
        vertices[vPos++] = v;

        // The cursor advances six floats per vertex, e.g. 12 to 18, so the next addIndices offset
        // is 18 / 6 = 3.
        this.vertexPos = vPos;
    }
}
