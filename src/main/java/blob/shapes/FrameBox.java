package blob.shapes;

import blob.app.AppContext;
import blob.color.Colors;
import blob.render.Renderer;
import blob.ui.Metrics;
import blob.widget.Widget;

/** The outline of a rectangle in the colour of a style, such as the marquee of a selection. */
public final class FrameBox extends Widget {
    private final float color;

    public FrameBox(AppContext context, String style) {
        super(context);
        // Read once from the style's base; a box already made keeps this colour.
        color = Colors.parse(theme.sheet.find(style).base.value("color"));
    }

    @Override
    public void draw(Renderer renderer, float parentAlpha) {
        renderer.setColor(color);
        drawRect(renderer, x, y, width, height, Metrics.density);
    }
}
