/*
 * Draws stroked line segments into a white-on-transparent image and caches the result. Lines are
 * stored five floats apiece as x1, y1, x2, y2, width, and build turns them into a texture region
 * shared by every shape whose stored floats match.
 */
package blob.shape;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Straight lines drawn into an image; the same lines give the same image. */
public final class LineShape {

    /**
     * Keyed by the text of the whole float array, including unused slots as zeros.
     */
    private static final Map<String, TextureRegion> built = new HashMap<>();

    private final float[] lines;

    private int count;

    public LineShape(int capacity) {
        lines = new float[capacity * 5];
    }

    public void addLine(float x1, float y1, float x2, float y2, float width) {
        // Past capacity lines, arraycopy throws an IndexOutOfBoundsException.
        System.arraycopy(new float[] {x1, y1, x2, y2, width}, 0, lines, count, 5);
        count += 5;
    }

    public TextureRegion build() {
        return built.computeIfAbsent(Arrays.toString(lines), key -> {
            // The square's side is the largest coordinate plus width, at least 1: a line
            // (0,0)-(10,4) of width 2 gives 12.
            int size = 1;
            for (int i = 0; i < count; i += 5) {
                for (int j = 0; j < 4; j++) size = Math.max(size, (int) Math.ceil(lines[i + j] + lines[i + 4]));
            }
            final Pixmap p = new Pixmap(size, size, Pixmap.Format.RGBA8888);
            // Without blending, the transparent fill is written as is rather than mixed.
            p.setBlending(Pixmap.Blending.None);
            p.setColor(1, 1, 1, 0);
            p.fill();
            p.setColor(1, 1, 1, 1);
            for (int i = 0; i < count; i += 5) {
                final float dx = lines[i + 2] - lines[i], dy = lines[i + 3] - lines[i + 1];
                // The length is clamped so a zero-length line does not divide by zero; the normal
                // is half the width long.
                final float len = (float) Math.max(1e-3, Math.hypot(dx, dy)), nx = -dy / len * lines[i + 4] * 0.5f, ny = dx / len * lines[i + 4] * 0.5f;
                final int ax = Math.round(lines[i] + nx), ay = Math.round(lines[i + 1] + ny), bx = Math.round(lines[i] - nx), by = Math.round(lines[i + 1] - ny);
                final int cx = Math.round(lines[i + 2] - nx), cy = Math.round(lines[i + 3] - ny), ex = Math.round(lines[i + 2] + nx), ey = Math.round(lines[i + 3] + ny);
                // The two triangles form the stroke's quad: a width-2 line from (0,0) to (10,0)
                // gives corners (0,1), (0,-1), (10,-1), (10,1).
                p.fillTriangle(ax, ay, bx, by, cx, cy);
                p.fillTriangle(ax, ay, cx, cy, ex, ey);
                p.drawLine(Math.round(lines[i]), Math.round(lines[i + 1]), Math.round(lines[i + 2]), Math.round(lines[i + 3]));
            }
            final TextureRegion region = new TextureRegion(new Texture(p));
            // The texture has its own copy of the pixels once made.
            p.dispose();
            return region;
        });
    }
}
