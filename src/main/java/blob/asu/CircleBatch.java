package blob.asu;

import com.badlogic.gdx.Gdx;
import blob.asv.RenderContext;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;

/**
 * Batch with a 13-float vertex: the six base floats, all of {@link #colA} and the first three values of
 * {@link #colB}.
 */
public final class CircleBatch extends BaseBatch {

    public CircleBatch(RenderContext context, int maxVertices, int maxTriangles) {

        // 13 floats: the 6 base floats, four of colA and three of colB.
        super(context, maxVertices, maxTriangles, 13);

        Mesh.VertexDataType vertexDataType = Mesh.VertexDataType.VertexArray;

        // Without GL30 the mesh falls back to client-side vertex arrays.
        if (Gdx.gl30 != null) { // Use VAO-backed buffers when available

            vertexDataType = Mesh.VertexDataType.VertexBufferObjectWithVAO;
        }

        // The attribute list has to describe the same 13-float stride that addVertex writes, or
        // vertex data is read misaligned.
        mesh = new Mesh(vertexDataType, false, maxVertices, maxTriangles * 3,

                        new VertexAttribute[]{
                        new VertexAttribute(1, 3, "a_position"),
                        new VertexAttribute(4, 4, "a_color"),
                        new VertexAttribute(16, 2, "a_texCoord0"),
                        new VertexAttribute(32, 3, "a_Data0"),
                        new VertexAttribute(4, 4, "a_sCol"),

                        new VertexAttribute(4, 4, "a_mCircleCol"),
                        new VertexAttribute(4, 4, "a_capCol1"),
                        new VertexAttribute(4, 4, "a_capCol2")});
    }

    /** Writes the six base floats, all of {@link #colA} and the first three values of {@link #colB}. */
    @Override
    public final void addVertex(float x, float y, float z, float color, float u, float v) {

        int vPos = this.vertexPos;

        vertices[vPos++] = x;
        vertices[vPos++] = y;
        vertices[vPos++] = z;
        vertices[vPos++] = color;
        vertices[vPos++] = u;
        vertices[vPos++] = v;

        System.arraycopy(colA, 0, vertices, vPos, colA.length);
        vPos += colA.length;
        // Only the first three values of colB are copied; the fourth is ignored by this layout.
        System.arraycopy(colB, 0, vertices, vPos, 3);
        vPos += 3;

        this.vertexPos = vPos;
    }
}
