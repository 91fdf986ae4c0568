package blob.layout4;

import blob.widget.Container;
import blob.app.AppContext;
import com.badlogic.gdx.math.GridPoint2;
import blob.geom.Vec2;
import com.badlogic.gdx.Gdx;
import blob.render.RenderState;
import blob.render.Renderer;
import blob.widget.Widget;

import com.badlogic.gdx.math.Matrix4;

/**
 * Draws its child at a fixed content size, scaled to fit its bounds, shifted by a rounded scroll
 * offset and clipped to those bounds. Input coordinates are mapped back through the inverse of
 * that transform before reaching children. In bypass mode the child simply takes this pane's
 * bounds, with no transform and no coordinate mapping.
 */
public final class ZoomPane<T extends Widget> extends Container {

    public final T child;

    /**
     * The rounded scroll offsets used for drawing and for input mapping.
     */
    private float rx = 0f;
    private float ry = 0f;
    private float scrollX = 0f;
    private float scrollY = 0f;

    /**
     * A single matrix reused by every draw.
     */
    private final Matrix4 transform = new Matrix4();

    public float scale;

    private float contentWidth;

    private float contentHeight;

    public boolean bypass;

    public ZoomPane(AppContext appContext, T widget) {
        super(appContext);
        child = widget;
        addChild(widget);
    }

    /**
     * This must be set before setBounds when not in bypass mode, since the scale is computed from
     * it.
     */
    public final void setContentSize(float width, float height) {
        contentWidth = width;
        contentHeight = height;
    }

    public final void scrollBy(float amountX, float amountY) {
        // The step is added to the unrounded scroll, so fractional amounts add up across calls.
        clampOffset(scrollX + amountX, scrollY + amountY);
    }

    public final Vec2 getOffset() {
        return new Vec2(rx, ry);
    }

    public final void clampOffset(final float offsetX, final float offsetY) {
        float scaledWidth = child.width * scale;
        float scaledHeight = child.height * scale;

        // When the scaled child is larger than the pane in either dimension, scrolling can go from
        // half the pane past the far edge to half the pane before the near edge. Example: width
        // 400 with a scaled child width of 1000 gives scrollX within -800 to 200.
        if (scaledWidth > width || scaledHeight > height) {
            scrollX = Math.min(width * 0.5f, Math.max(-((child.width * scale) - width * 0.5f), offsetX));
            scrollY = Math.min(height * 0.5f, Math.max(-((child.height * scale) - height * 0.5f), offsetY));
        }
        else {
            // A smaller child can move until at most half of it leaves the pane. Example: width
            // 400 with a scaled child width of 200 gives x = 100, so scrollX stays within -100 to
            // 300.
            float x = child.width * 0.5f * scale, y = child.height * 0.5f * scale;
            scrollX = Math.min(width - x, Math.max(-x, offsetX));
            scrollY = Math.min(height - y, Math.max(-y, offsetY));
        }
        rx = Math.round(scrollX);
        ry = Math.round(scrollY);
    }

    @Override public final void setBounds(float x, float y, float width, float height) {
        this.x = Math.round(x);
        this.y = Math.round(y);
        this.width = Math.round(width);
        this.height = Math.round(height);

        if (bypass) {
            // In bypass mode the child gets the unrounded bounds.
            child.setBounds(x, y, width, height);
        }
        else {
            final float targetRatio = contentWidth / contentHeight;
            float targetWidth, targetHeight;
            // Example: bounds of 800 by 400 and content of 400 by 300 give a ratio of 1.333. The
            // target is 533.3 by 400, and the scale is min(1.333, 1.333) = 1.333.
            if (width / height > 1) {
                targetWidth = Math.min(width, targetRatio * height);
                targetHeight = targetWidth / targetRatio;
            }
            else {
                targetHeight = Math.min(height, width / targetRatio);
                targetWidth = targetRatio * targetHeight;
            }
            scale = Math.min(targetHeight / contentHeight, targetWidth / contentWidth);
            // The child sits at the origin at content size; position and scroll come from the draw
            // transform.
            child.setBounds(0, 0, contentWidth, contentHeight);
        }
    }

    @Override public final void draw(Renderer renderer, float parentAlpha) {
        if (!visible) return;

        if (bypass) child.draw(renderer, parentAlpha);
        else {
            renderer.pushState();

            final RenderState state = renderer.state;
            // zoom, then offset by position and scroll
            transform.setToScaling(scale, scale, 1);
            transform.trn(x + rx, y + ry, 0);
            state.renderer.applyTransform(transform);
            // Pending draws are flushed before the scissor changes.
            state.renderer.flush();

            final int screenHeight = Gdx.graphics.getHeight();
            // The scissor's y is measured from the opposite screen edge, so it is flipped using
            // the screen height.
            state.renderer.setScissor((int) x, (int) (screenHeight - height - y), (int) width, (int) height);

            child.draw(renderer, parentAlpha);

            renderer.popState();
        }
    }

    @Override public final boolean mouseMoved(int x, int y) {
        GridPoint2 c = toContentCoords(x, y);
        return super.mouseMoved(c.x, c.y);
    }

    @Override public final boolean touchDown(int x, int y, int pointer, int button) {
        // Only a press is hit-tested in screen space; moves, drags and releases are always
        // forwarded.
        if (!hitTest(x, y)) return false;
        GridPoint2 c = toContentCoords(x, y);

        return super.touchDown(c.x, c.y, pointer, button);
    }

    @Override public final boolean touchDragged(int x, int y, int pointer) {
        GridPoint2 c = toContentCoords(x, y);
        return super.touchDragged(c.x, c.y, pointer);
    }

    @Override public final boolean touchUp(int x, int y, int pointer, int button) {
        GridPoint2 c = toContentCoords(x, y);
        return super.touchUp(c.x, c.y, pointer, button);
    }

    private GridPoint2 toContentCoords(int mouseX, int mouseY) {
        // Inverse of draw's transform: remove the position and scroll, then undo the scale. A zero
        // scale divides by zero. In bypass the child is drawn untransformed, so nothing is undone.
        if (bypass) return new GridPoint2(mouseX, mouseY);
        float inverseScale = 1f / scale;
        // Example: x 100, rx 20 and scale 2 map mouseX 300 to (300 - 100 - 20) / 2 = 90.
        return new GridPoint2(
                (int) (inverseScale * (mouseX - x - rx)), (int) (inverseScale * (mouseY - y - ry))
        );
    }

}
