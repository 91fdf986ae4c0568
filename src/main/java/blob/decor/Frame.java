package blob.decor;

import blob.color.Colors;
import blob.render.Renderer;
import blob.theme.style.Style;

/**
 * A filled box with a border, drawn from a style's "background-color", "border-color", "border-width" and
 * "border-size" (the size of the frame's corners, which content keeps clear of).
 */
public final class Frame {

    /** Width of the border line. */
    public float border;

    private float size, fill, line, x, y, width, height;

    public void setStyle(Style style) {
        fill = Colors.parse(style.value("background-color"));
        line = Colors.parse(style.value("border-color"));
        border = Float.parseFloat(style.value("border-width"));
        // parseFloat throws when the style has no number for either the width or the size.
        size = Float.parseFloat(style.value("border-size"));
    }

    public float borderSize() {
        return size;
    }

    public void setBounds(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void drawFrame(Renderer renderer) {
        renderer.setColor(line);
        // The border colour fills the whole box first, and the fill then covers all but a rim one
        // border wide.
        renderer.fill(x, y, width, height);
        renderer.setColor(fill);
        // For example, a 100 by 40 box with border 2 gets a 96 by 36 fill at (x+2, y+2).
        renderer.fill(x + border, y + border, width - border * 2, height - border * 2);
    }
}
