package blob.widget;

import blob.app.AppContext;
import blob.color.Colors;
import blob.render.Renderer;

/** A rounded grip in the middle of the layout editor's bar, drawn in the theme's label colour. */
public final class PillView extends Widget {

    public PillView(AppContext context) {
        super(context);
    }

    @Override public void draw(Renderer renderer, float parentAlpha) {
        if (!visible || width <= 0) return;
        // A third of the width, at most 60: a width of 90 gives 30, and 240 or more gives 60.
        final float w = Math.min(width / 3, 60), h = 4;
        // The colour is looked up on each draw, so a restyle shows without a refresh.
        renderer.setColor(Colors.parse(theme.sheet.find("label").base.value("color")));
        renderer.setAlpha(parentAlpha * 0.5f);
        renderer.drawRegion(pixel, x + (width - w) / 2, y + (height - h) / 2, w, h);
    }
}
