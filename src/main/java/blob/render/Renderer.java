package blob.render;

import blob.asu.BaseBatch;
import blob.asu.BatchPool;
import blob.asu.TexturedBatch;
import blob.asv.RenderContext;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.NumberUtils;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayDeque;

/**
 * The draw target of the widget tree: textured quads in window coordinates (y down) collected in a
 * {@link TexturedBatch} and drawn whenever the texture, transform or clipping changes.
 */
public final class Renderer {

    /**
     * Two triangles over the quad's four vertices, in the order drawRegion adds them.
     */
    private static final short[] QUAD = {0, 1, 2, 2, 3, 0};

    /** The current state; {@link #pushState()} saves it. */
    public RenderState state = new RenderState(this);

    private final ArrayDeque<RenderState> saved = new ArrayDeque<>();

    private final BaseBatch batch;

    private final Matrix4 projection = new Matrix4(), combined = new Matrix4();

    private final long start = TimeUtils.nanoTime();

    private final TextureRegion pixel;

    private Texture texture;

    /** @param pixel a white pixel, for {@link #fill} */
    public Renderer(TextureRegion pixel) {
        this.pixel = pixel;
        batch = new BatchPool().obtain(new RenderContext(Shaders.load("sprite"), TexturedBatch::new));
    }

    /** Starts a frame on a window of the given size. */
    public void begin(int width, int height) {
        // Ortho projection with y down: row 0 at the top, height at the bottom.
        projection.setToOrtho(0, width, height, 0, -1, 1);
        saved.clear();
        // States a previous frame left pushed are dropped, and the fresh state has no scissor,
        // matching the test disabled below.
        state = new RenderState(this);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
    }

    public void pushState() {
        // The saved object stays untouched, and drawing continues on a copy.
        saved.push(state);
        state = state.copy();
    }

    public void popState() {
        // Flushes first so quads collected under the pushed transform and scissor are drawn with
        // them before they are restored.
        flush();
        state = saved.pop();
        applyScissor();
    }

    public void setColor(float packedColor) {
        state.color = packedColor;
    }

    public void setAlpha(float alpha) {
        state.alpha = alpha;
    }

    /** Transforms what is drawn from now on; coordinates then are the content's. */
    public void applyTransform(Matrix4 transform) {
        // Flushes first because flush draws everything collected with the transform current at
        // that moment.
        flush();
        state.transform.set(transform);
    }

    /** Clips what is drawn from now on to a box in window pixels, y from the bottom. */
    public void setScissor(int x, int y, int width, int height) {
        // Flushes first so quads already collected are clipped by the old box, not the new one.
        flush();
        state.scissor = new int[] {x, y, width, height};
        applyScissor();
    }

    public void draw(TextureRegion region, float x, float y) {
        drawRegion(region, x, y, region.getRegionWidth(), region.getRegionHeight());
    }

    /** Draws the region stretched over the box. */
    public void drawRegion(TextureRegion region, float x, float y, float width, float height) {
        use(region.getTexture());
        final float c = color();
        // Vertices go top-left, bottom-left, bottom-right, top-right, matching QUAD.
        batch.addIndices(QUAD);
        batch.addVertex(x, y, 0, c, region.getU(), region.getV());
        batch.addVertex(x, y + height, 0, c, region.getU(), region.getV2());
        batch.addVertex(x + width, y + height, 0, c, region.getU2(), region.getV2());
        batch.addVertex(x + width, y, 0, c, region.getU2(), region.getV());
    }

    /** Fills the box with the current colour. */
    public void fill(float x, float y, float width, float height) {
        drawRegion(pixel, x, y, width, height);
    }

    /** Draws the glyphs laid out in the cache in the current colour. */
    public void drawText(BitmapFontCache cache) {
        final float c = color();
        for (int page = 0; page < cache.getFont().getRegions().size; page++) {
            final float[] v = cache.getVertices(page);
            final int count = cache.getVertexCount(page);
            // Each glyph takes 20 floats, four vertices of x, y, colour, u and v. The cache's
            // colour at j + 2 is replaced by the current colour.
            for (int i = 0; i < count; i += 20) {
                // Called per glyph so a full batch is flushed before the next glyph is added.
                use(cache.getFont().getRegion(page).getTexture());
                batch.addIndices(QUAD);
                for (int j = i; j < i + 20; j += 5) batch.addVertex(v[j], v[j + 1], 0, c, v[j + 3], v[j + 4]);
            }
        }
    }

    /** Draws what has been collected. */
    public void flush() {
        // Returns before touching texture, which is still null before the first draw.
        if (!batch.hasVertices()) return;
        texture.bind(0);
        // Passes the nanoseconds since this renderer was created.
        batch.prepare(TimeUtils.nanoTime() - start);
        batch.setProjection(combined.set(projection).mul(state.transform));
        batch.flush();
    }

    private void use(Texture t) {
        // Flushes when the texture changes or when 4 vertices and 6 indices no longer fit.
        if (t != texture || !batch.hasRoom(4, 6)) flush();
        texture = t;
    }

    private float color() {
        final int c = NumberUtils.floatToIntColor(state.color);
        // Scales the colour's own alpha by state.alpha. For example, 255 at 0.5 gives 127.
        final int a = (int) ((c >>> 24) * state.alpha);
        return NumberUtils.intToFloatColor(a << 24 | c & 0xFFFFFF);
    }

    private void applyScissor() {
        if (state.scissor == null) Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
        else {
            Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
            Gdx.gl.glScissor(state.scissor[0], state.scissor[1], state.scissor[2], state.scissor[3]);
        }
    }
}
