/*
 * Draws a table cell with a square icon to the left of its text. setBounds moves the text right by
 * the icon's size, which is the row height times the icon's scale, plus two paddings. draw paints
 * the icon in that gap in the label colour and then draws the text. The icon name picks the shape:
 * "back" gives four bars that get shorter from left to right, "folder" a filled square, and any
 * other name an outlined square.
 */
package blob.cell;

import blob.app.AppContext;
import blob.render.Renderer;
import blob.ui.Dimens;

/** A table cell with an icon before its text. The theme has no icon images: a folder shows a filled mark, a back row an arrow. */
public class IconCell extends TextCell {

    public final Icon icon;

    public IconCell(AppContext ac, String text, String icon, int horizontal, int vertical) {
        super(ac, text, horizontal, vertical);
        this.icon = new Icon(icon);
    }

    @Override public void setBounds(float x, float y, float width, float height) {
        final float size = height * icon.scale;
        // With height 20, scale 1 and padding 4, the text starts 28 to the right and is 28
        // narrower, and its width is never below 0.
        super.setBounds(x + size + Dimens.padding * 2, y, Math.max(0, width - size - Dimens.padding * 2), height);
    }

    @Override public void draw(Renderer renderer, float parentAlpha) {
        if (!visible) return;
        // x is already the text's left edge after setBounds, so the icon ends one padding before
        // the text, and it is centred vertically in the row.
        final float size = height * icon.scale, ix = x - size - Dimens.padding, iy = y + (height - size) / 2;
        renderer.setColor(theme.sheet.find("label").base.getColor());
        renderer.setAlpha(parentAlpha);
        if ("back".equals(icon.name)) {
            // Bar i is size*(4-i)/4 tall and centred on the row's middle, so the heights run size,
            // 3/4, 1/2 and 1/4 of size.
            for (int i = 0; i < 4; i++) renderer.fill(ix + i * size / 4, iy + size / 2 - size * (4 - i) / 8, size / 4, size * (4 - i) / 4);
        } else if ("folder".equals(icon.name)) {
            renderer.fill(ix, iy, size, size);
        } else {
            drawRect(renderer, ix, iy, size, size, Dimens.stroke);
        }
        super.draw(renderer, parentAlpha);
    }

    public static final class Icon {

        String name;

        public float scale = 1;

        Icon(String name) {
            this.name = name;
        }

        public void setIcon(String name) {
            this.name = name;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }
    }
}
