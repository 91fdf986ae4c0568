package blob.asu;

import com.badlogic.gdx.Gdx;
import blob.asv.RenderContext;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;

/**
 * Batch with an 11-float vertex: the six base floats, all of {@link #colA} and the first value of
 * {@link #colB}.
 */
public final class SegmentBatch extends BaseBatch {

    public SegmentBatch(RenderContext context, int maxVertices, int maxTriangles) {

        // 11 floats: the 6 base floats, four of colA and one of colB.
        super(context, maxVertices, maxTriangles, 11);

        Mesh.VertexDataType vertexDataType = Mesh.VertexDataType.VertexArray;

        // Without GL30 the mesh falls back to client-side vertex arrays.
        if (Gdx.gl30 != null) { // Use VAO-backed buffers when available

            vertexDataType = Mesh.VertexDataType.VertexBufferObjectWithVAO;
        }

        // The attribute list has to describe the same 11-float stride that addVertex writes.
        mesh = new Mesh(vertexDataType, false, maxVertices, maxTriangles * 3,

                        new VertexAttribute[]{
                        new VertexAttribute(1, 3, "a_position"),
                        new VertexAttribute(4, 4, "a_color"),
                        new VertexAttribute(16, 2, "a_texCoord0"),
                        new VertexAttribute(32, 4, "a_valSegCount"),
                        new VertexAttribute(4, 4, "a_colorOff")});
    }

    /** Writes the six base floats, four values of {@link #colA} and one of {@link #colB}. */
    @Override
    public final void addVertex(float x, float y, float z, float color, float u, float v) {

        int vPos = this.vertexPos;

        vertices[vPos++] = x;
        vertices[vPos++] = y;
        vertices[vPos++] = z;
        vertices[vPos++] = color;
        vertices[vPos++] = u;
        vertices[vPos++] = v;

        System.arraycopy(this.colA, 0, vertices, vPos, 4);
        vPos += 4;
        System.arraycopy(this.colB, 0, vertices, vPos, 1); // Single colour
        vPos += 1;

        this.vertexPos = vPos;
    }
}
