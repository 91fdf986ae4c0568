package blob.menu;

import blob.app.AppContext;
import blob.render.Renderer;
import blob.widget.Widget;

/** The mark showing that a widget has a context menu: a bar in the indicator colour while open. */
public class ContextMenu extends Widget {

    private boolean open;

    private float indicatorColor;

    public ContextMenu(AppContext appContext, String styleName) {
        super(appContext);
        // The style must exist in the theme sheet; its base colour stays in use until
        // setIndicatorColor replaces it.
        indicatorColor = theme.sheet.find(styleName).base.getColor();
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * A packed colour held in a float, as the renderer takes it.
     */
    public void setIndicatorColor(float packedColor) {
        indicatorColor = packedColor;
    }

    @Override public void draw(Renderer renderer, float parentAlpha) {
        // Nothing is drawn while the menu is closed, even when the widget is visible.
        if (!visible || !open) return;
        renderer.setColor(indicatorColor);
        renderer.setAlpha(parentAlpha);
        renderer.drawRegion(pixel, x, y, width, height);
    }
}
