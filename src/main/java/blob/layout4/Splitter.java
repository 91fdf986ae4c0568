/*
 * Places two children side by side with a grip between them, sizing them by a ratio of the width
 * left after the grip. Pressing the grip calls activate, which sets the dragging flag. While that
 * flag is set, touchDragged goes to onTouchDragged, which changes the ratio and lays out again,
 * and touchUp clears the flag. Collapsed mode hides and disables the second child and the grip,
 * and gives the first child the full bounds.
 */
package blob.layout4;

import blob.widget.Widget;
import blob.color.Colors;
import blob.ui.Dimens;
import blob.common.Draggable;
import blob.widget.Container;
import blob.app.AppContext;
import blob.geom.Rect;
import blob.geom.Vec2;
import com.badlogic.gdx.graphics.Cursor.SystemCursor;
import com.badlogic.gdx.Gdx;
import blob.render.Renderer;
import blob.theme.style.StyleRule;
import blob.layout.Background;

/** A layout container that sizes its two children by preset or draggable ratio.
 *
 * <p>A gripper is added as a third child, which is used to resize either children.</p> */
public final class Splitter extends Container implements Draggable {

    /** The share of the width given to the first child */
    public float ratio;
    /** Whether the gripper is being dragged */
    private boolean dragging;

    /**
     * These bound the ratio during a drag. Only the maximum has a setter; the minimum stays at
     * 0.1.
     */
    private float minRatio, maxRatio;
    private boolean collapsed;

    private final Widget first;
    private final Widget second;

    private final Grip handle;
    /** The position of last touchDown after removing {@link #x} from it. */
    private final Vec2 dragOrigin;

    public Splitter(AppContext appContext, Widget first, Widget second) {
        super(appContext);
        handle = new Grip(context, this);
        dragOrigin = new Vec2(0, 0);
        ratio = 0.5f;
        minRatio = 0.1f;
        maxRatio = 0.9f;

        this.first = first;
        this.second = second;
        addChild(first);
        addChild(second);
        // The grip is added last, so it is the third child.
        addChild(handle);
    }

    /** @see #ratio */
    public final void setMaxRatio(float maxRatio) {
        this.maxRatio = maxRatio;
        // Lowering the maximum also pulls the current ratio down to it. This does not lay out
        // again.
        ratio = Math.min(maxRatio, ratio);
    }

    /** Sets collapsed mode. Under this mode, only the first child is laid out, over the full bounds. */
    public final void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        second.setVisible(!collapsed);
        handle.setVisible(!collapsed);
        if (collapsed) {
            second.setEnabled(false);
            handle.setEnabled(false);
            // Layout runs now only once a width is known; otherwise it happens when bounds are
            // set.
            if (width > 0) layout();
        }
        else {
            second.setEnabled(true);
            handle.setEnabled(true);
            if (width > 0) layout();
        }
    }

    /** Sets bounds and position of {@link #first}, the {@link #handle}, and {@link #second}. */
    @Override public final void layout() {
        if (collapsed) {
            first.setBounds(x, y, width, height);
            return;
        }
        // Example with a unit of 1 and a width of 500: the grip is 25, net is 475, and at ratio
        // 0.5 the first child gets 237.5. The grip starts at x+237.5, and the second child gets
        // 237.5 starting at x+262.5.
        final float grip = Dimens.unit * 25.0f, net = width - grip;
        first.setBounds(x, y, net * ratio, height);
        handle.setBounds(x + first.width, y, grip, height);
        second.setBounds(x + first.width + grip, y, net * (1.0f - ratio), height);
    }

    @Override public final boolean touchDown(int x, int y, int pointer, int button) {
        // A second press during a drag is refused.
        if (dragging) return false;
        // The press point is stored before dispatching, so the first drag step measures from where
        // the grip was pressed.
        dragOrigin.x = x - this.x;
        dragOrigin.y = y - this.y;
        // The grip is tried first, then the first child if it is hit. Otherwise the second child
        // gets the event without its own hit test.
        if (handle.touchDown(x, y, pointer, button)) return true;
        else if (first.hitTest(x, y)) {
            return first.touchDown(x, y, pointer, button);
        }
        else return second.touchDown(x, y, pointer, button);
    }

    @Override public final boolean touchDragged(int x, int y, int pointer) {
        if (dragging) {
            // During a drag, coordinates are made local before being passed on, to match
            // dragOrigin.
            onTouchDragged(x - this.x, y - this.y);
            return true;
        }
        else return super.touchDragged(x, y, pointer);
    }

    @Override public final boolean touchUp(int x, int y, int pointer, int button) {
        if (dragging) {
            dragging = false;
            // Clears the grip's active highlight. It stays highlighted only if it is still
            // hovered.
            handle.setActive(false);
        }
        return super.touchUp(x, y, pointer, button);
    }

    /** Called by {@link #handle} when the gripper is pressed down. */
    @Override public final void activate() {
        dragging = true;
        handle.setActive(true);
    }

    /** Called when the gripper is dragged, updates {@link #ratio}. */
    @Override public final void onTouchDragged(float x, float y) {
        // Each step adds only the distance moved since the last step. Example: width 500, ratio
        // 0.5 and dx 50 give 300/500 = 0.6, which is then clamped to the range from minRatio to
        // maxRatio.
        final float dx = x - dragOrigin.x;
        dragOrigin.x = x;
        final float offset = ratio * width + dx;
        ratio = Math.min(maxRatio, Math.max(minRatio, offset / width));

        layout();
    }

    /** The gripper between the two children: a line with two columns of dots. */
    static final class Grip extends Widget {

        private float dotSize;

        private boolean active;
        private boolean hovered;

        private final Background fill;

        private final Rect dots;

        /**
         * Both colors come from the "button drag-handle" rule. The normal color is the base
         * background color, and the highlight is the hover state's border color.
         */
        private final float normalColor, hoverColor;

        private final Draggable splitter;

        public Grip(AppContext appContext, Splitter splitter) {
            super(appContext);
            fill = new Background(context);
            dots = new Rect();

            this.splitter = splitter;
            StyleRule rule = theme.sheet.find("button drag-handle");
            normalColor = Colors.parse(rule.base.value("background-color"));
            hoverColor = Colors.parse(rule.state(":hover").value("border-color"));
            fill.setColor(normalColor);
        }

        @Override public final void refresh() {
            fill.refresh();
            Gdx.graphics.setSystemCursor(SystemCursor.Arrow);
        }

        @Override public final boolean canFocus() {
            return true;
        }

        public final void setActive(boolean active) {
            this.active = active;
            // The highlight is kept while either active or hovered, so dragging off the grip does
            // not remove it.
            updateColor(active || hovered);
        }

        @Override public final void onHover(boolean entered) {
            hovered = entered;
            updateColor(active || entered);
        }

        /**
         * Besides the fill color, this sets the application-wide system cursor.
         */
        private void updateColor(boolean active) {
            if (active) {
                fill.setColor(hoverColor);
                Gdx.graphics.setSystemCursor(SystemCursor.HorizontalResize);
            }
            else {
                fill.setColor(normalColor);
                Gdx.graphics.setSystemCursor(SystemCursor.Arrow);
            }
        }

        @Override public final void layout() {
            final float lineWidth = Dimens.unit;
            dotSize = Dimens.unit * 3.0f;
            // The fill is a vertical line one unit wide, centered in the grip.
            fill.setBounds(x + width * 0.5f - lineWidth * 0.5f, y, lineWidth, height);

            // Twelve dot sizes tall, which holds six rows at a pitch of two dot sizes. Example
            // with a unit of 1: dotSize is 3, the height is 36, and the rows start at offsets 0,
            // 6, ..., 30.
            final float height = dotSize * 2.0f * 6.0f;
            dots.set(
                    x + width * 0.25f - dotSize * 0.5f, y + this.height * 0.5f - height * 0.5f,
                    width * 0.5f + dotSize * 0.5f, height
            );
        }

        @Override public final void draw(Renderer renderer, float parentAlpha) {
            if (!visible) return;
            fill.draw(renderer, parentAlpha);
            // Each row draws two dots, one at the left edge of the dots rect and one at its right
            // edge.
            for (float y = dots.y; y < dots.y + dots.height; y += dotSize * 2.0f) {
                renderer.drawRegion(pixel, dots.x, y, dotSize, dotSize);
                renderer.drawRegion(pixel, dots.x + dots.width, y, dotSize, dotSize);
            }
        }

        @Override public final boolean onTouchDown(float x, float y, int button) {
            // A press anywhere on the grip starts the splitter's drag.
            splitter.activate();
            return true;
        }

        @Override public final void onTouchDragged(float x, float y) {}

        @Override public final void onTouchUp(float x, float y, int button) {}

        @Override public final void dispose() {}

    }

}
