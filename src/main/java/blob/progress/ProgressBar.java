/*
 * Draws a progress widget: the theme's "progress" style gives the track and fill colours, the
 * setters store the state, and each draw paints the track, then either a fill as wide as the
 * progress or a band that sweeps across.
 */
package blob.progress;

import blob.app.AppContext;
import blob.color.Colors;
import blob.math.MathUtil;
import blob.render.Renderer;
import blob.theme.style.Style;
import blob.widget.Widget;

import com.badlogic.gdx.utils.TimeUtils;

/** A bar filled to the progress, or with a band running across while the progress is unknown. */
public class ProgressBar extends Widget {

    private float progress;

    private boolean indeterminate;

    private final float track, fill;

    public ProgressBar(AppContext app) {
        super(app);
        final Style s = theme.sheet.find("progress").base;
        track = Colors.parse(s.value("background-color"));
        fill = s.getColor();
    }

    /** @param progress from 0 to 1 */
    public void setProgress(float progress) {
        this.progress = MathUtil.clamp(progress);
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    @Override public void draw(Renderer renderer, float parentAlpha) {
        if (!visible) return;
        renderer.setAlpha(parentAlpha);
        renderer.setColor(track);
        renderer.drawRegion(pixel, x, y, width, height);
        renderer.setColor(fill);
        if (!indeterminate) renderer.drawRegion(pixel, x, y, width * progress, height);
        else {
            // The band is a quarter of the width and sweeps once every 1500 ms, starting fully
            // left of the bar; with width 200 at 750 ms, at = 0.5 * 250 - 50 = 75.
            final float band = width * 0.25f, at = (TimeUtils.millis() % 1500) / 1500f * (width + band) - band;
            // Clipping to the bar keeps the band inside while it enters and leaves.
            final float from = Math.max(x, x + at), to = Math.min(x + width, x + at + band);
            if (to > from) renderer.drawRegion(pixel, from, y, to - from, height);
        }
    }
}
