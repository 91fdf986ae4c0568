package blob.asu;

import com.badlogic.gdx.Gdx;
import blob.asv.RenderContext;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;

/**
 * Batch with a 14-float vertex: the six base floats, then {@link #colA} and {@link #colB}.
 */
public class ParticleBatch extends BaseBatch {

    public ParticleBatch(RenderContext context, int maxVertices, int maxTriangles) {

        // 14 floats: the 6 base floats plus four each of colA and colB.
        super(context, maxVertices, maxTriangles, 14);

        Mesh.VertexDataType vertexDataType = Mesh.VertexDataType.VertexArray;

        // Without GL30 the mesh falls back to client-side vertex arrays.
        if (Gdx.gl30 != null) { // Use VAO-backed buffers when available

            vertexDataType = Mesh.VertexDataType.VertexBufferObjectWithVAO;
        }

        // The attribute list has to describe the same 14-float stride that addVertex writes.
        mesh = new Mesh(vertexDataType, false, maxVertices, maxTriangles * 3,

                        new VertexAttribute[]{
                        new VertexAttribute(1, 3, "a_position"),
                        new VertexAttribute(4, 4, "a_color"),
                        new VertexAttribute(32, 4, "a_ps"),
                        new VertexAttribute(4, 4, "a_sCol"),
                        new VertexAttribute(4, 4, "a_saCol"),
                        new VertexAttribute(4, 4, "a_kCol"),
                        new VertexAttribute(32, 3, "a_valRot")});
    }

    /** Writes the six base floats, then four values each of {@link #colA} and {@link #colB}. */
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
        System.arraycopy(this.colB, 0, vertices, vPos, 4);
        vPos += 4;

        this.vertexPos = vPos;
    }
}
