/*
 * Paints the widget's whole bounds in one colour, taken from a style rule's background-color when
 * built and replaceable later through setColor.
 */
package blob.layout;

import blob.app.AppContext;
import blob.color.Colors;
import blob.render.Renderer;
import blob.theme.style.StyleRule;
import blob.widget.Widget;

import com.badlogic.gdx.graphics.Color;

/** Fills its bounds with a colour, by default the background colour of the "background" style. */
public class Background extends Widget {

    public final Color color = new Color();

    public Background(AppContext appContext) {
        this(appContext, appContext.ui.getTheme().sheet.find("background"));
    }

    public Background(AppContext appContext, StyleRule style) {
        super(appContext);
        setColor(Colors.parse(style.base.value("background-color")));
    }

    public void setColor(float packedColor) {
        // Writes the packed ABGR value into the existing Color, so the final field keeps its
        // identity.
        Color.abgr8888ToColor(color, packedColor);
    }

    @Override public void draw(Renderer renderer, float parentAlpha) {
        if (!visible) return;
        renderer.setColor(color.toFloatBits());
        renderer.setAlpha(parentAlpha);
        // The pixel region is stretched over x, y, width and height.
        renderer.drawRegion(pixel, x, y, width, height);
    }
}
