/*
 * Scrolls its children as one block: each wheel step shifts every child by the same distance and
 * adds that distance to scroll, and drawing skips children lying wholly outside the panel's
 * vertical span.
 */
package blob.panel;

import blob.app.AppContext;
import blob.render.Renderer;
import blob.widget.Container;
import blob.widget.Widget;

/** Rows taller than the panel, moved up and down by the wheel; rows outside it are not drawn. */
public final class ScrollPanel extends Container {
    private float scroll;

    public ScrollPanel(AppContext context) {
        super(context);
    }

    @Override public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return hitTest(screenX, screenY) && super.touchDown(screenX, screenY, pointer, button);
    }

    @Override public boolean onScrolled(float amountX, float amountY) {
        float bottom = y;
        for (Widget child : children) bottom = Math.max(bottom, child.y + child.height);
        // Clamps to 0..extent, where extent is how far the children's unscrolled top reaches past
        // the panel top; e.g. y=0, height=100, tops up to 300 at scroll 0 give 200, and amountY=1
        // moves 20.
        final float next = Math.max(0, Math.min(scroll + amountY * 20, bottom + scroll - y - height));
        final float delta = next - scroll;
        scroll = next;
        for (Widget child : children) {
            child.setBounds(child.x, child.y - delta, child.width, child.height);
            child.layout();
        }
        return true;
    }

    /** Scrolling follows the wheel over the panel. */
    @Override public boolean mouseMoved(int screenX, int screenY) {
        if (hitTest(screenX, screenY)) getDisplay().setFocus(this);
        return super.mouseMoved(screenX, screenY);
    }

    @Override public void draw(Renderer renderer, float parentAlpha) {
        if (!visible) return;
        for (Widget child : children)
            if (child.y + child.height > y && child.y < y + height) child.draw(renderer, parentAlpha);
    }
}
