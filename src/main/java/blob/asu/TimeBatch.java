/*
 * Particle batch that also sets u_time on each prepare, after the shader is bound, using a
 * location looked up once at construction.
 */
package blob.asu;

import blob.asv.RenderContext;

/**
 * {@link ParticleBatch} that also sets the shader's <code>u_time</code> uniform.
 */
public final class TimeBatch extends ParticleBatch {

    private final int timeLocation;

    public TimeBatch(RenderContext context, int maxVertices, int maxTriangles) {

        super(context, maxVertices, maxTriangles);

        timeLocation = context.shader.getUniformLocation("u_time");
    }

    @Override
    public final void prepare(long time) {

        super.prepare(time);
        
        // Example: 20,000,000,000 / 1,000,000 = 20000, which wraps to 20000 % 16384 = 3616.
        context.shader.setUniformf(timeLocation, (time / 1_000_000L) % 16_384.0F);
    }
}
