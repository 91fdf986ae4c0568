package blob.widget;

import blob.app.AppContext;
import blob.geom.Rect;
import blob.geom.Vec2;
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

    /** Whether the widget holds a touch: it took the press and gets the drags and the release. */
    protected boolean pressed;

    private boolean hovered;

    public Widget(AppContext context) {
        this.context = context;
        // Theme and pixel are taken once, when the widget is made.
        theme = context.ui.getTheme();
        pixel = theme.pixel;
    }

    public void draw(Renderer renderer, float parentAlpha) {}

    public void dispose() {}

    /** The screen showing the widget came up, or went away. */
    public void onShow() {}

    public void onHide() {}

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
        // Also sets the preferred size, so a later layout keeps this size.
        preferredSize.set(width, height);
        setBounds(x, y, width, height);
    }

    @Override public void setBounds(float x, float y, float width, float height) {
        super.setBounds(x, y, width, height);
        // Runs after the bounds are stored, so the hook sees the new ones.
        onBoundsChanged();
    }

    /** Called after each change of the bounds. */
    public void onBoundsChanged() {}

    public void setPosition(float x, float y) {
        setBounds(x, y, width, height);
    }

    /** Places the widget where a layout or an editor puts it. */
    public void place(float x, float y, float width, float height) {
        setBounds(x, y, width, height);
    }

    /** Where the widget stands. */
    public Vec2 getPlacement() {
        return new Vec2(x, y);
    }

    /** Hooks for the item widgets a layout shows: an event of the program, a scale and an offset to apply. */
    public void onEvent(int event) {}

    public void applyScale(float amount) {}

    public void applyOffset(float delta) {}

    /** Lets go of what the widget shows and holds. */
    public void clear() {}

    /** Whether the user is working the widget now. */
    public boolean isActive() {
        return pressed;
    }

    /** Drops a touch the widget holds without its release. */
    public boolean cancelTouch() {
        // Tells whether a touch was held.
        final boolean held = pressed;
        pressed = false;
        return held;
    }

    /** Draws the outline of a rectangle, lines thick wide, inside it. */
    public void drawRect(Renderer renderer, float x, float y, float width, float height, float thick) {
        // The side lines run between the top and bottom strips, so the corners are filled once. A
        // 10×10 box with thick 2 gives 10×2 strips and 2×6 sides.
        renderer.fill(x, y, width, thick);
        renderer.fill(x, y + height - thick, width, thick);
        renderer.fill(x, y + thick, thick, height - 2 * thick);
        renderer.fill(x + width - thick, y + thick, thick, height - 2 * thick);
    }

    public Rect getBounds() {
        return new Rect(x, y, width, height);
    }

    public boolean hitTest(float px, float py) {
        // The right and bottom edges are outside: with x 10 and width 20, 29.9 hits and 30 does
        // not.
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    public Stage getDisplay() {
        return context.ui.getStage();
    }

    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // A leaf handles the event itself. A container overrides this to pass it to its children.
        return onTouchDown(screenX, screenY, pointer, button);
    }

    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return onTouchDragged(screenX, screenY, pointer);
    }

    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return onTouchUp(screenX, screenY, pointer, button);
    }

    public boolean mouseMoved(int screenX, int screenY) {
        return onMouseMoved(screenX, screenY);
    }

    /*
     * A leaf's own handling of the window events above, which a container passes on to its children. A
     * widget that is hit gets the touch in its own coordinates through either local form: onTouchDown(x, y,
     * button) or touchDown(x, y, pointer), and their drag and release.
     */

    public boolean onTouchDown(int screenX, int screenY, int pointer, int button) {
        if (!visible || !enabled || !hitTest(screenX, screenY)) return false;
        final float lx = screenX - x, ly = screenY - y;
        // The non-short-circuit | lets both local forms see the press even when the first takes
        // it.
        pressed = onTouchDown(lx, ly, button) | touchDown(lx, ly, pointer);
        // Focus moves only to a widget that took the press and can hold focus.
        if (pressed && canFocus()) getDisplay().setFocus(this);
        return pressed;
    }

    public boolean onTouchDragged(int screenX, int screenY, int pointer) {
        // Only the widget holding the touch reacts to drags.
        if (!pressed) return false;
        onTouchDragged(screenX - x, screenY - y);
        touchDragged(screenX - x, screenY - y);
        return true;
    }

    public boolean onTouchUp(int screenX, int screenY, int pointer, int button) {
        if (!pressed) return false;
        // Cleared before the handlers run, so isActive() is already false inside them.
        pressed = false;
        onTouchUp(screenX - x, screenY - y, button);
        touchUp(screenX - x, screenY - y, pointer);
        return true;
    }

    public boolean onMouseMoved(int screenX, int screenY) {
        // An invisible widget counts as not hovered, so the next move ends its hover.
        final boolean over = visible && hitTest(screenX, screenY);
        if (over != hovered) {
            hovered = over;
            onHover(over);
        }
        // Reports whether the pointer is over the widget, whether or not the hover changed.
        return over;
    }

    /** A key pressed or let go, delivered while this widget has the focus. */
    public boolean keyDown(int keycode) {
        return false;
    }

    public boolean keyUp(int keycode) {
        return false;
    }

    /** Wheel scrolling delivered while this widget has the focus. */
    public boolean scrolled(float amountX, float amountY) {
        return onScrolled(amountX, amountY);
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

    public boolean touchDown(float x, float y, int pointer) {
        return false;
    }

    public void touchDragged(float x, float y) {}

    public void touchUp(float x, float y, int pointer) {}

    /** Wheel or touchpad scrolling over the widget. */
    public boolean onScrolled(float amountX, float amountY) {
        return false;
    }

    /** The keyboard focus came to the widget or left it. */
    public void onFocusChanged(boolean focused) {}

    @Override public void onHover(boolean entered) {}
}
