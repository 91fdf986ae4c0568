package blob.asu;

import blob.asv.RenderContext;
import com.badlogic.gdx.graphics.Mesh;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix4;

/**
 * Base of the render batches: collects vertices and indices into fixed-size arrays and draws them through
 * {@link #mesh}. Subclasses define the vertex layout.
 */
public abstract class BaseBatch {

    /** Vertex data, {@link #floatsPerVertex} floats per vertex. */
    final float[] vertices;

    /** Index data, three indices per triangle. */
    final short[] indices;

    /** Number of floats written to {@link #vertices}; zeroed by {@link #reset}. */
    int  vertexPos;

    /** Number of indices written to {@link #indices}; zeroed by {@link #reset}. */
    int  indexPos;

    /** The render context whose shader this batch draws with. */
    public final RenderContext context;

    /** Mesh that receives and draws the collected data in {@link #flush}. */
    Mesh mesh;

    /** Number of floats per vertex. */
    private final int   floatsPerVertex;

    /** Extra per-vertex data that some subclasses copy after the six base floats. */
    public final float[] colA  = new float[4];

    /** Further per-vertex data that some subclasses copy after {@link #colA}. */
    public final float[] colB  = new float[4];

    /**
     * Third per-vertex array; no batch shown here copies it into its vertices.
     */
    public final float[] colC  = new float[4];

    /**
     * Allocates room for <code>maxVertices</code> vertices and <code>maxTriangles</code> triangles; at most 32767
     * vertices are allowed since indices are shorts.
     */
    public BaseBatch (RenderContext context, int maxVertices, int maxTriangles, int floatsPerVertex) {
        this.context = context;

        // Indices are signed shorts, so a vertex index above 32767 would wrap negative; the check
        // comes after the context is stored but before any array is allocated.
        if (maxVertices > 32767) {

            throw new IllegalArgumentException("Can't have more than 32767 vertices per batch: " + maxVertices);
        }

        this.floatsPerVertex = floatsPerVertex;
        // For example 25000 vertices at 14 floats each give 350000 floats.
        this.vertices        = new float[maxVertices * floatsPerVertex];
        this.indices         = new short[maxTriangles * 3];
    }

    /** Whether this batch belongs to the given context. */
    public final boolean matches(RenderContext other) {
         
        // Compares by identity: two contexts holding the same shader still count as different.
        return this.context == other;
    }

    /** Whether any vertex data has been written. */
    public final boolean hasVertices() {
         
        // Only the vertex cursor is checked; indices written without vertices still count as
        // empty.
        return this.vertexPos != 0;
    }

    /** Zeros both cursors; the arrays keep their size. */
    private void reset() {

        this.vertexPos = 0;
        this.indexPos = 0;
    }

    /** Releases the mesh, if there is one. */
    public final void unbind() {

        if (mesh == null) {

            return;
        }

        // Safe to call repeatedly and on a batch whose mesh was never set.
        mesh.dispose();
    }

    /** Prepares the shader before drawing. */
    public void prepare(long time) {

        context.shader.bind();
    }

    /** Uploads the collected vertices and indices, draws them and resets the cursors. */
    public final void flush() {

        // The counts passed are the cursors, so only the data written since the last reset is
        // uploaded, not the whole arrays.
        mesh.setVertices(vertices, 0, vertexPos);
        mesh.setIndices(indices, 0, indexPos);
        mesh.render(this.context.shader, GL20.GL_TRIANGLES, 0, indexPos);

        // Cursors are zeroed only after the draw; the arrays are not cleared and are overwritten
        // by later writes.
        reset();
    }

    /** Sets the projection matrix uniform <code>u_projTrans</code>. */
    public void setProjection(Matrix4 proj) {

        this.context.shader.setUniformMatrix("u_projTrans", proj);
    }

    /** Writes one vertex in the subclass' layout. */
    public abstract void addVertex(float x, float y, float z, float color, float u, float v);

    /** Appends the given indices, offset by the index of the next vertex to be written. */
    public final void addIndices(final short[] idx) {

        int idx2 = this.indexPos;
        // Offsets are taken from the vertex cursor, so indices must be added before the vertices
        // they refer to are written.
        final int st = this.vertexPos / floatsPerVertex;

        for (int i = 0; i < idx.length; i++) {

            // The sum is cast to short; offsets above 32767 wrap, which the constructor limit is
            // meant to keep from happening.
            indices[idx2++] = (short) (st + idx[i]);
        }

        this.indexPos = idx2;
    }

    /** Appends the given indices <code>count</code> times, moving the offset on by four vertices each time. */
    public final void addIndicesRepeated(final short[] idx, int count) {

        int idx2 = this.indexPos;
        int st = (this.vertexPos / floatsPerVertex);

        // Each repetition assumes a quad of four vertices; with indices {0,1,2,2,3,0} and count = 2 at
        // vertex 8 this writes 8..11 and then 12..15.
        for (int i = 0; i < count; i++, st += 4) {

            for (int j = 0; j < idx.length; j++) {

                indices[idx2++] = (short) (st + idx[j]);
            }
        }

        this.indexPos = idx2;
    }

    /** Whether the given numbers of vertices and indices still fit after the data already written. */
    public final boolean hasRoom(int vertexCount, int indexCount) {

        // Strict less-than keeps one slot spare: a batch of 10 vertices at 6 floats accepts at
        // most 9 more vertices.
        if (vertexPos + vertexCount * floatsPerVertex < vertices.length && indexPos + indexCount < indices.length) {

            return true;
        }

        return false;
    }

    /** Whether the given numbers of vertices and indices fit into an empty batch. */
    public final boolean canFit(int vertexCount, int indexCount) {

        // Uses the same strict less-than as hasRoom.
        if (vertexCount * floatsPerVertex < vertices.length && indexCount < indices.length) {

            return true;
        }

        return false;
    }
}
