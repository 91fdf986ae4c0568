/*
 * Hosts the owner's SelectionEditor inside a ZoomPane and turns input into zooming and panning:
 * the mouse wheel, '+' and '-' and pinch gestures zoom about a pivot, while the middle button,
 * holding space, dragging empty space or pressing the arrow keys pans. Every zoom change goes
 * through setZoom, which clamps the scale and writes the shared zoom property with this panel as
 * source. The mode property drives the owner's multi-select flag and the system cursor. While
 * maximized, the canvas is bypassed at scale 1 and input passes straight to the children.
 * setViewport must supply the content size before layout uses it.
 */
package blob.main;

import blob.ui.Metrics;
import blob.data.Properties;
import blob.app.AppContext;
import blob.geom.Rect;
import blob.geom.Vec2;
import blob.math.MathUtil;
import blob.property.Property;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Cursor.SystemCursor;
import blob.color.Colors;
import blob.render.Renderer;
import blob.widget.Widget;
import blob.widget.Container;
import blob.widget.GestureDetector;
import blob.layout4.ZoomPane;

/**
 * The diagram's preview area: a ZoomPane with a grid, zooming and dragging.
 */
public final class DiagramPanel extends Container implements GestureDetector.Listener {
    // 0 normal, 1 dragging, 2 passed on to the owner
    final Property<Integer> mode = Properties.create(0);
    /**
     * Outside writers may set any value; the listener below passes it through setZoom, so it is
     * clamped before it reaches the canvas.
     */
    public final Property<Float> zoom = Properties.create(1F);
    private final ZoomPane<SelectionEditor> canvas;
    private final SelectionEditor owner;
    private final GestureDetector gestures = new GestureDetector(this);
    /**
     * Focal point of the previous pinch step; an x of 0 counts as "no previous point", so the next
     * pinch does not pan.
     */
    private final Vec2 lastPan = new Vec2(0, 0);
    /**
     * Last mouse position, used as the pivot for wheel and keyboard zoom.
     */
    private final Vec2 hoverPoint = new Vec2(0, 0);
    /**
     * Pointer position at the previous drag step; moved on each step so panBy gets the increment
     * rather than the total.
     */
    private final Vec2 dragOrigin = new Vec2(0, 0);
    /**
     * Only width and height are read: they are the unscaled content size for the canvas, the
     * background and getViewCenter.
     */
    private final Rect viewSize = new Rect();
    /**
     * Canvas scale captured when maximizing, reapplied when leaving.
     */
    private float previousZoom;
    /**
     * Set only when maximizing; leaving maximized mode reads it.
     */
    private Vec2 savedOffset;
    private boolean maximized;
    /**
     * Canvas scale captured by each non-maximized layout before it reapplies the zoom; restoreZoom
     * returns to it.
     */
    private float savedZoom;
    /**
     * False until the first non-maximized layout, which forces zoom 1 instead of the property's
     * value.
     */
    private boolean initialized;
    private boolean dragging;
    /**
     * Pointer that pressed the middle button; -1 when none. Releasing it ends mode 1.
     */
    private int pointerId = -1;
    /**
     * Wheel zoom only acts while the panel has focus.
     */
    private boolean focused;

    public DiagramPanel(AppContext appContext, SelectionEditor owner) {
        super(appContext);
        this.owner = owner;

        Color gridColor = Color.valueOf(theme.sheet.find("area diagram-grid").base.value("color"));
        if (gridColor != null) {
            // Alpha is fixed at 60/255, whatever the stylesheet gives.
            gridColor = gridColor.cpy();
            gridColor.a = 60 / 255f;
        }
        owner.grid.color = gridColor.toFloatBits();

        // Changes made with this panel as source come from setZoom itself and are skipped, which
        // avoids recursing.
        zoom.addListener((v, src) -> {
            if (src == this) return;
            setZoom(v);
        });

        // Mode 2 enables the owner's multi-select; mode 1 shows the all-resize cursor, and any
        // other mode shows the arrow.
        mode.addListener((m, src) -> {
            owner.multiSelect = m == 2;
            if (m == 1) Gdx.graphics.setSystemCursor(SystemCursor.AllResize);
            else Gdx.graphics.setSystemCursor(SystemCursor.Arrow);
        });

        canvas = new ZoomPane<>(appContext, owner);
        addChild(canvas);
    }

    /**
     * Scale and offset are stored before layout runs, because layout's non-maximized branch
     * reapplies the zoom property. When leaving, setZoom(previousZoom) overrides that and the
     * saved offset is clamped back in.
     */
    public void setMaximized(boolean m) {
        maximized = m;
        canvas.bypass = m;
        if (m) {
            previousZoom = canvas.scale;
            savedOffset = canvas.getOffset();
        }
        layout();
        if (m) {
            canvas.scale = 1f;
            canvas.clampOffset(0, 0);
        } else {
            setZoom(previousZoom);
            //noinspection ConstantConditions
            canvas.clampOffset(savedOffset.x, savedOffset.y);
        }
    }

    /**
     * Only stores the size; it takes effect on the next layout.
     */
    public void setViewport(float w, float h, float aspectW, float aspectH) {
        viewSize.set(w, h, aspectW, aspectH);
    }

    @Override
    public void layout() {
        if (maximized) {
            canvas.setContentSize(viewSize.width, viewSize.height);
            canvas.setBounds(x, y, width, height);
        } else {
            canvas.setContentSize(viewSize.width, viewSize.height);
            canvas.setBounds(x, y, width, height);
            savedZoom = canvas.scale;
            // Reapplies the property so that a new content size or bounds get the current clamped
            // zoom.
            if (initialized) setZoom(zoom.get());
            else {
                setZoom(1);
                initialized = true;
            }
        }
    }

    /**
     * No-op while maximized. Resets the offset to the origin as well as the scale.
     */
    public void restoreZoom() {
        if (maximized) return;
        setZoom(savedZoom);
        canvas.clampOffset(0, 0);
    }

    public void resetZoom() {
        if (maximized) return;
        setZoom(1);
        canvas.clampOffset(0, 0);
    }

    @Override
    public void dispose() {
        Gdx.graphics.setSystemCursor(SystemCursor.Arrow);
        super.dispose();
    }

    /**
     * Paints black over the whole panel, then the sheet background over the scaled content
     * rectangle at the canvas offset, e.g. 400x300 content at scale 2 gives an 800x600 rectangle,
     * and finally the canvas on top.
     */
    @Override
    public void draw(Renderer b, float alpha) {
        b.setColor(Color.toFloatBits(0, 0, 0, 255));
        b.drawRegion(pixel, x, y, width, height);

        b.setColor(Colors.parse(theme.sheet.find("background").base.value("background-color")));
        Vec2 off = canvas.getOffset();
        b.drawRegion(pixel,
                canvas.x + off.x,
                canvas.y + off.y,
                viewSize.width * canvas.scale,
                viewSize.height * canvas.scale);

        super.draw(b, alpha);
    }

    @Override
    public boolean touchDown(int x, int y, int p, int bt) {
        if (maximized) {
            return super.touchDown(x, y, p, bt);
        }
        if (!enabled) {
            return false;
        }
        // Gestures are fed first; once one is active, the children's touch is cancelled and the
        // event is consumed.
        gestures.touchDown(x, y, p, bt);
        if (gestures.active) {
            super.cancelTouch();
            return true;
        }
        // The middle button enters pan mode, tied to this pointer.
        if (bt == 2) {
            pointerId = p;
            Gdx.graphics.setSystemCursor(SystemCursor.AllResize);
            mode.set(1, this);
        }
        // In pan mode, children never see the press.
        if (mode.get() == 1) {
            beginDrag(x, y);
            return true;
        }
        for (Widget c : children) {
            if (c.touchDown(x, y, p, bt)) {
                return true;
            }
        }
        // A press that no child takes pans in normal mode; in mode 2 it is left unhandled.
        if (mode.get() == 0) {
            beginDrag(x, y);
            return true;
        }
        return false;
    }

    private void beginDrag(int x, int y) {
        // A second pointer does not move the origin of a drag in progress.
        if (dragging) return;
        dragOrigin.x = x;
        dragOrigin.y = y;
        dragging = true;
    }

    @Override
    public boolean touchDragged(int x, int y, int p) {
        if (maximized) return super.touchDragged(x, y, p);
        gestures.touchDragged(x, y, p);
        if (gestures.active) return true;
        if (dragging) {
            // E.g. origin (100,100) and move to (110,95) give panBy(10,-5), and the origin becomes
            // (110,95).
            float dx = x - dragOrigin.x;
            float dy = y - dragOrigin.y;
            panBy(dx, dy);
            dragOrigin.x = x;
            dragOrigin.y = y;
            return true;
        }
        return super.touchDragged(x, y, p);
    }

    @Override
    public boolean touchUp(int x, int y, int p, int bt) {
        if (maximized) return super.touchUp(x, y, p, bt);
        // Only the middle-button pointer leaves pan mode here; space-held mode 1 ends in keyUp.
        if (p == pointerId) {
            pointerId = -1;
            mode.set(0, this);
        }
        // Any release ends the drag, including one from another pointer.
        dragging = false;
        gestures.touchUp(x, y, p, bt);
        if (gestures.active) return true;

        return super.touchUp(x, y, p, bt);
    }

    @Override
    public void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);
        focused = focus;
    }

    @Override
    public boolean mouseMoved(int x, int y) {
        hoverPoint.x = x;
        hoverPoint.y = y;
        return super.mouseMoved(x, y);
    }

    @Override
    public boolean keyDown(int k) {
        if (maximized) {
            return super.keyDown(k);
        }
        if (!enabled) {
            return false;
        }
        // Shift and space only hold a mode while pressed; keyUp sets mode 0 again.
        if (k == Input.Keys.SHIFT_LEFT || k == Input.Keys.SHIFT_RIGHT) {
            mode.set(2, this);
            return true;
        }
        if (k == Input.Keys.SPACE) {
            mode.set(1, this);
            return true;
        }
        // Arrow keys scroll only when the owner has no focused item; otherwise they go to the
        // children. LEFT and DOWN scroll by positive amounts, RIGHT and UP by negative ones.
        if (owner.focusedItem == null) {
            if (k == Input.Keys.DOWN) {
                nudgeCanvas(0, 1);
                return true;
            }
            if (k == Input.Keys.UP) {
                nudgeCanvas(0, -1);
                return true;
            }
            if (k == Input.Keys.LEFT) {
                nudgeCanvas(1, 0);
                return true;
            }
            if (k == Input.Keys.RIGHT) {
                nudgeCanvas(-1, 0);
                return true;
            }
        }
        return super.keyDown(k);
    }

    @Override
    public boolean keyUp(int k) {
        if (!enabled) {
            return false;
        }
        if (k == Input.Keys.SHIFT_LEFT || k == Input.Keys.SHIFT_RIGHT) {
            mode.set(0, this);
            return true;
        }
        if (k == Input.Keys.SPACE) {
            mode.set(0, this);
            return true;
        }
        return super.keyUp(k);
    }

    private void nudgeCanvas(int dx, int dy) {
        // Each press moves 80 density units, e.g. 160 at density 2.
        canvas.scrollBy(dx * Metrics.density * 80, dy * Metrics.density * 80);
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        // The sign is flipped so that a negative wheel amount zooms in. Each unit changes the zoom
        // by 0.15, e.g. 1 becomes 1.15 for an amountY of -1.
        if (!enabled || !focused || maximized) return false;
        float delta = -amountY;
        float z = zoom.get();
        setZoom(z + delta * 0.15f);
        // The delta is taken from the clamped result, so at 2.5 it is 0 and zoomAt pans by
        // nothing.
        zoomAtCenter(zoom.get() - z);
        return super.scrolled(amountX, delta);
    }

    @Override
    public boolean keyTyped(char character) {
        if (super.keyTyped(character) || maximized) return true;
        if (character == '+') {
            // Goes through scrolled, so it needs focus; a step of 0.1 changes the zoom by 0.015.
            scrolled(0, -0.1f);
            return true;
        }
        if (character == '-') {
            scrolled(0, 0.1f);
            return true;
        }

        return false;
    }

    @Override
    public void gestureStarted() {
        owner.refresh();
    }

    @Override
    public void gestureEnded() {
        // Clears the pinch focal point so the next gesture does not pan from a stale position.
        lastPan.x = 0;
        owner.refresh();
    }

    @Override
    public boolean pinch(Vec2 p, float scale) {
        if (maximized) return false;
        // Adds scale minus 1 to the zoom, e.g. scale 1.2 at zoom 1 gives 1.2 before clamping.
        float x = scale - 1;
        if (x == 0) return true;
        float z = zoom.get();
        setZoom(z + x);
        float delta = zoom.get() - z;
        Vec2 pivot = new Vec2(canvas.width / 2f, canvas.height / 2f);
        // The pivot is the focal point in canvas coordinates when it lies over the canvas;
        // otherwise it is the canvas centre.
        if (canvas.hitTest(p.x, p.y)) {
            pivot.x = p.x - canvas.x;
            pivot.y = p.y - canvas.y;
        }
        zoomAt(delta, pivot);
        // A moving focal point also pans the view.
        if (lastPan.x != 0) panBy(p.x - lastPan.x, p.y - lastPan.y);
        lastPan.set(p);
        return true;
    }

    private void zoomAtCenter(float delta) {
        Vec2 pivot = new Vec2(canvas.width / 2f, canvas.height / 2f);
        if (canvas.hitTest(hoverPoint.x, hoverPoint.y)) {
            pivot.x = hoverPoint.x - canvas.x;
            pivot.y = hoverPoint.y - canvas.y;
        }
        zoomAt(delta, pivot);
    }

    /**
     * Expects the zoom to be set already and rebuilds the old one as current minus delta. It finds
     * the content point under the anchor at the old scale, then pans so the same point stays under
     * the anchor. E.g. anchor 100, offset 0, 1 to 2: content x 100, new offset -100, panBy(-100).
     */
    private void zoomAt(float delta, Vec2 anchor) {
        float before = zoom.get() - delta;
        float after = zoom.get();
        Vec2 offset = canvas.getOffset();
        float cx = (anchor.x - offset.x) / before;
        float cy = (anchor.y - offset.y) / before;
        float nx = anchor.x - cx * after;
        float ny = anchor.y - cy * after;
        panBy(nx - offset.x, ny - offset.y);
    }

    private void setZoom(float v) {
        // E.g. 3 becomes 2.5 and 0.5 becomes 0.6.
        v = Math.max(0.6f, Math.min(2.5f, v));
        canvas.scale = v;
        zoom.set(v, this);
    }

    private void panBy(float dx, float dy) {
        if (maximized) return;
        if (dx == 0 && dy == 0) return;
        canvas.scrollBy(dx, dy);
    }

    /**
     * Returns the visible centre as a fraction of the scaled content, passed through
     * MathUtil.clamp. E.g. canvas width 800, offset x -200, zoom 2 and content width 600 give
     * (400+200)/1200 = 0.5.
     */
    public Vec2 getViewCenter() {
        Vec2 off = canvas.getOffset();
        float z = zoom.get();
        float cx = canvas.width * 0.5f - off.x;
        float cy = canvas.height * 0.5f - off.y;
        return new Vec2(MathUtil.clamp(cx / (viewSize.width * z)), MathUtil.clamp(cy / (viewSize.height * z)));
    }
}
