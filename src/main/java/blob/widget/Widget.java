package blob.widget;

import blob.app.AppContext;
import blob.hover.Interactive;
import blob.node.LayoutNode;
import blob.render.Renderer;
import blob.theme.Theme;
import blob.ui.Stage;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Base of the widget tree. Input arrives as libGDX delivers it, in window coordinates, through
 * {@link #touchDown(int, int, int, int)} and its siblings; a widget that is hit gets the event in its own
 * coordinates through {@link #onTouchDown(float, float, int)} and keeps the following drags and the release.
 */
public abstract class Widget extends LayoutNode implements Interactive {

    public final AppContext context;

    protected final Theme theme;

    /** A white pixel, stretched to draw fills and lines. */
    protected final TextureRegion pixel;

    public boolean visible = true;

    protected boolean enabled = true;

    private boolean touched, hovered;

    public Widget(AppContext context) {
        this.context = context;
        theme = context.ui.getTheme();
        pixel = theme.pixel;
    }

    public void draw(Renderer renderer, float parentAlpha) {}

    public void dispose() {}

    /** Re-applies whatever the widget takes from its surroundings. */
    public void refresh() {}

    /** Whether a touch on this widget moves the keyboard focus to it. */
    public boolean canFocus() {
        return false;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** A disabled widget takes no input. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Sets the size the widget asks a layout for, and takes it. */
    public void setSize(float width, float height) {
        preferredSize.set(width, height);
        setBounds(x, y, width, height);
    }

    public boolean hitTest(float px, float py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    public Stage getDisplay() {
        return context.ui.getStage();
    }

    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (!visible || !enabled || !hitTest(screenX, screenY)) return false;
        touched = onTouchDown(screenX - x, screenY - y, button);
        if (touched && canFocus()) getDisplay().setFocus(this);
        return touched;
    }

    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (!touched) return false;
        onTouchDragged(screenX - x, screenY - y);
        return true;
    }

    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (!touched) return false;
        touched = false;
        onTouchUp(screenX - x, screenY - y, button);
        return true;
    }

    public boolean mouseMoved(int screenX, int screenY) {
        final boolean over = visible && hitTest(screenX, screenY);
        if (over != hovered) {
            hovered = over;
            onHover(over);
        }
        return over;
    }

    /** A typed character, delivered while this widget has the focus. */
    public boolean keyTyped(char character) {
        return false;
    }

    /** @return whether the widget takes the touch, and with it the drags and the release. */
    public boolean onTouchDown(float x, float y, int button) {
        return false;
    }

    public void onTouchDragged(float x, float y) {}

    public void onTouchUp(float x, float y, int button) {}

    @Override public void onHover(boolean entered) {}
}
