/*
 * Writes 14-float vertices into the base arrays for a mesh whose attributes also take 14 floats,
 * since each packed color counts as one float: the six base floats, then colA and colB as they
 * stand when each vertex is written.
 */
package blob.asu;

import com.badlogic.gdx.Gdx;
import blob.asv.RenderContext;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;

/**
 * Batch with a 14-float vertex: the six base floats, then {@link #colA} and {@link #colB}.
 */
public final class PointBatch extends BaseBatch {

    public PointBatch(RenderContext context, int maxVertices, int maxTriangles) {

        super(context, maxVertices, maxTriangles, 14);

        Mesh.VertexDataType vertexDataType = Mesh.VertexDataType.VertexArray;

        if (Gdx.gl30 != null) { // Use VAO-backed buffers when available

            vertexDataType = Mesh.VertexDataType.VertexBufferObjectWithVAO;
        }

        // The mesh holds as many vertices and indices as the base arrays, so flush can upload a
        // completely full batch.
        mesh = new Mesh(vertexDataType, false, maxVertices, maxTriangles * 3,

                        new VertexAttribute[]{
                        new VertexAttribute(1, 3, "a_position"),
                        new VertexAttribute(4, 4, "a_color"),
                        new VertexAttribute(16, 2, "a_texCoord0"),
                        new VertexAttribute(32, 3, "a_size"),
                        new VertexAttribute(32, 4, "a_rad"),
                        new VertexAttribute(4, 4, "a_bCol")});
    }

    /** Writes the six base floats, then all of {@link #colA} and {@link #colB}. */
    @Override
    public final void addVertex(float x, float y, float z, float color, float u, float v) {

        int vPos = this.vertexPos;

        vertices[vPos++] = x;
        vertices[vPos++] = y;
        vertices[vPos++] = z;
        vertices[vPos++] = color;
        vertices[vPos++] = u;
        vertices[vPos++] = v;

        // Nothing checks capacity here; writing past the end of the array throws
        // ArrayIndexOutOfBoundsException.
        System.arraycopy(colA, 0, vertices, vPos, colA.length);
        vPos += colA.length;
        System.arraycopy(colB, 0, vertices, vPos, colB.length);
        vPos += colB.length;

        // The cursor moves 14 floats per vertex, e.g. from 14 to 28, so the next addIndices
        // offsets by 28 / 14 = 2.
        this.vertexPos = vPos;
    }
}
