/*
 * Wraps a widget in a frame that can be moved and resized by touch, and passes most widget calls
 * on to the wrapped widget. While locked, input goes straight to the wrapped widget. Otherwise
 * touchDown picks an active handle with hitHandle, touchDragged changes the bounds through
 * setBounds, and touchUp commits and reports the move to the ResizeListener along with the
 * position and size captured at press. Each commit lets the listener constrain the new bounds,
 * then applies them here and to the wrapped widget. Clicks and long clicks set ignoreRelease so
 * that their release commits nothing.
 */
package blob.main;

import blob.ui.ClickListener;
import blob.ui.LongClickListener;
import blob.ui.Metrics;

public final class ResizableView extends blob.widget.Widget implements ClickListener, blob.ui.ActionListener<Object>, LongClickListener {
    boolean resizable;
    boolean locked;
    /**
     * When set, it is told about clicks and long clicks on this view.
     */
    blob.layout2.ItemListener listener;
    private final blob.widget.Widget delegate;
    private final blob.resize.ResizeListener dragCallback;
    private final blob.geom.Rect leftTopHandle = new blob.geom.Rect();
    private final blob.geom.Rect leftBottomHandle = new blob.geom.Rect();
    private final blob.geom.Rect rightTopHandle = new blob.geom.Rect();
    private final blob.geom.Rect rightBottomHandle = new blob.geom.Rect();
    // 0 move, 1 left, 2 right, 3 top, 4 bottom, 5 left-top, 6 left-bottom, 7 right-top, 8 right-bottom
    private int activeHandle = 0;
    /**
     * Outline colours, read once from the theme's "resize-handle" and "move-handle" entries.
     */
    private final float resizeColor, moveColor;
    private final blob.gesture.ClickTracker clickTracker = new blob.gesture.ClickTracker(this, this, this);
    private final blob.gesture.LongPressTracker longPressTracker = new blob.gesture.LongPressTracker(this);

    public final blob.item.Item data;
    private float pressX, pressY;
    private float lastX, lastY;
    /**
     * Set by onClick and onLongClick. It stops the following drag and release from changing the
     * bounds, and is cleared on the next release or press.
     */
    private boolean ignoreRelease;
    /**
     * Size at press; drags on the right and bottom edges add to these values.
     */
    private float startWidth, startHeight;
    // 0: corner handles, 1: 3x3 hit regions, 2: any touch
    @blob.modes.HandleModes.Mode
    private int handleMode = 0;

    /**
     * Copies of the item's position and size at press, passed to onMoved so the listener gets the
     * values from before the change.
     */
    private blob.geom.Vec2 startPosition;
    private blob.geom.Vec2 startSize;
    /**
     * Bounds before the latest setBounds; used to decide whether to commit and passed to
     * constrainBounds.
     */
    private final blob.geom.Rect pendingRect = new blob.geom.Rect();

    public ResizableView(blob.app.AppContext context, blob.widget.Widget delegate, blob.resize.ResizeListener dragCallback,
                         blob.item.Item data) {
        super(context);
        this.delegate = delegate;
        this.dragCallback = dragCallback;
        this.data = data;
        resizeColor = blob.color.Colors.parse(theme.sheet.find("resize-handle").base.value("color"));
        moveColor = blob.color.Colors.parse(theme.sheet.find("move-handle").base.value("color"));
    }

    public void setMode(@blob.modes.HandleModes.Mode int handleMode) {
        // Switching modes drops any active handle left from the old mode.
        if (this.handleMode != handleMode)
            activeHandle = 0;
        this.handleMode = handleMode;
    }

    @Override
    public void onEvent(int delta) {
        delegate.onEvent(delta);
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public void refresh() {
        super.refresh();
        delegate.refresh();
    }

    @Override
    public blob.geom.Vec2 getPlacement() {
        return delegate.getPlacement();
    }

    @Override
    public void applyScale(float amount) {
        delegate.applyScale(amount);
    }

    @Override
    public void applyOffset(float delta) {
        delegate.applyOffset(delta);
    }

    @Override
    public void setPosition(float dx, float dy) {
        delegate.setPosition(dx, dy);
    }

    @Override
    public void place(float x, float y, float width, float height) {
        // Sets the bounds without committing, then places the wrapped widget at the same bounds.
        applyBounds(x, y, width, height);
        delegate.place(x, y, width, height);
    }

    @Override
    public void onBoundsChanged() {
        // Handles are squares of 20 density units centred on each corner, so half of each lies
        // outside the view. With density 2 and a 200 by 100 view at (100, 100), the size is 40 and
        // the offset 20, so the left-top handle sits at (80, 80) and the right-bottom one at (280,
        // 180).
        float size = Metrics.density * 20.0F;
        float offset = size * .5F;
        leftTopHandle.x = x - offset;
        leftTopHandle.y = y - offset;
        leftTopHandle.width = size;
        leftTopHandle.height = size;

        leftBottomHandle.x = x - offset;
        leftBottomHandle.y = y + height - offset;
        leftBottomHandle.width = size;
        leftBottomHandle.height = size;

        rightTopHandle.x = x + width - offset;
        rightTopHandle.y = y - offset;
        rightTopHandle.width = size;
        rightTopHandle.height = size;

        rightBottomHandle.x = x + width - offset;
        rightBottomHandle.y = y + height - offset;
        rightBottomHandle.width = size;
        rightBottomHandle.height = size;
    }

    @Override
    public void draw(blob.render.Renderer batch, float parentAlpha) {
        // The wrapped widget draws first, so the outline and handles sit on top of it.
        delegate.draw(batch, parentAlpha);
        if (locked) return;
        if (!resizable) return;
        // Mode 1 uses the resize colour; the other modes use the move colour.
        batch.setColor(handleMode == 1 ? resizeColor : moveColor);
        drawRect(batch, x, y, width, height, Metrics.density);
        // Corner handles are drawn only in mode 0 and never for linked items.
        if (handleMode != 0) return;
        if (data.linked) return;
        drawRect(batch, leftTopHandle.x, leftTopHandle.y, leftTopHandle.width, leftTopHandle.height, Metrics.density);
        drawRect(batch, leftBottomHandle.x, leftBottomHandle.y, leftBottomHandle.width, leftBottomHandle.height, Metrics.density);
        drawRect(batch, rightTopHandle.x, rightTopHandle.y, rightTopHandle.width, rightTopHandle.height, Metrics.density);
        drawRect(batch, rightBottomHandle.x, rightBottomHandle.y, rightBottomHandle.width, rightBottomHandle.height, Metrics.density);
    }

    @Override
    public boolean cancelTouch() {
        clickTracker.cancel();
        longPressTracker.cancel();
        // A press in progress is finished through touchUp, so a pending change is committed and
        // reported unless a click has already set ignoreRelease.
        if (pressed) touchUp(0, 0, 0);
        pressed = false;
        return true;
    }

    @Override
    public boolean onTouchDown(int screenX, int screenY, int pointer, int button) {
        // When locked, touch input goes to the wrapped widget instead.
        if (locked) return delegate.onTouchDown(screenX, screenY, pointer, button);
        return super.onTouchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean hitTest(float x, float y) {
        // A resizable view also counts hits on its corner handles, which reach past its bounds.
        if (super.hitTest(x, y)) return true;
        if (!resizable) return false;
        return hitsAnyHandle(x, y);
    }

    @Override
    public boolean onTouchDragged(int screenX, int screenY, int pointer) {
        if (locked) return delegate.onTouchDragged(screenX, screenY, pointer);
        return super.onTouchDragged(screenX, screenY, pointer);
    }

    @Override
    public boolean onTouchUp(int screenX, int screenY, int pointer, int button) {
        if (locked) return delegate.onTouchUp(screenX, screenY, pointer, button);
        return super.onTouchUp(screenX, screenY, pointer, button);
    }

    @Override
    public boolean onMouseMoved(int screenX, int screenY) {
        if (locked) return delegate.onMouseMoved(screenX, screenY);
        return super.onMouseMoved(screenX, screenY);
    }

    @Override
    public boolean onScrolled(float amountX, float amountY) {
        // An unlocked view does not consume scrolling.
        if (locked) return delegate.onScrolled(amountX, amountY);
        else return false;
    }

    @Override
    public void onFocusChanged(boolean focused) {
        if (locked) delegate.onFocusChanged(focused);
        else super.onFocusChanged(focused);
    }

    @Override
    public boolean isActive() {
        return delegate.isActive();
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        // A miss leaves the touch unclaimed. On a hit, the rest of the method snapshots state for
        // the drag and the release.
        if (!hitHandle(x, y)) return false;
        startPosition = new blob.geom.Vec2(data.position);
        startSize = new blob.geom.Vec2(data.size);
        ignoreRelease = false;
        pressX = x;
        lastX = x;
        pressY = y;
        lastY = y;
        startWidth = width;
        startHeight = height;
        clickTracker.begin(pointer);
        longPressTracker.begin();
        return true;
    }

    private boolean hitHandle(float touchX, float touchY) {
        // Mode 2 claims every touch and keeps the current activeHandle.
        if (handleMode == 2) return true;
        // Offsets the touch point by x and y before it is tested against the cells and handle
        // rectangles below.
        touchX += x;
        touchY += y;
        if (handleMode == 1) {
            // Mode 1 splits the view into thirds, and each edge cell resizes that edge or corner.
            // The middle column has no centre cell: topMid reaches down to half height and botMid
            // starts there. For a 300 by 90 view at (0, 0), a touch at (150, 60) falls in botMid
            // and sets handle 4 (bottom). A touch outside every cell returns false.
            float thirdWidth = width / 3.0F;
            float thirdHeight = height / 3.0F;
            // top
            blob.geom.Box topLeft = new blob.geom.Box(x, y, x + thirdWidth, y + thirdHeight);
            blob.geom.Box topMid = new blob.geom.Box(topLeft.x2, topLeft.y1, topLeft.x2 + thirdWidth, y + height * .5F);
            blob.geom.Box topRight = new blob.geom.Box(topMid.x2, topLeft.y1, topMid.x2 + thirdWidth, topLeft.y2);

            // middle
            blob.geom.Box midLeft = new blob.geom.Box(topLeft.x1, topLeft.y2, topLeft.x2, topLeft.y2 + thirdHeight);
            blob.geom.Box midRight = new blob.geom.Box(topRight.x1, topRight.y2, topRight.x2, topRight.y2 + thirdHeight);

            // bottom
            blob.geom.Box botLeft = new blob.geom.Box(topLeft.x1, midLeft.y2, topLeft.x2, midLeft.y2 + thirdHeight);
            blob.geom.Box botMid = new blob.geom.Box(topMid.x1, topMid.y2, topMid.x2, midLeft.y2 + thirdHeight);
            blob.geom.Box botRight = new blob.geom.Box(topRight.x1, midLeft.y2, topRight.x2, midLeft.y2 + thirdHeight);

            if (topLeft.contains(touchX, touchY)) activeHandle = 5;
            else if (topMid.contains(touchX, touchY)) activeHandle = 3;
            else if (topRight.contains(touchX, touchY)) activeHandle = 7;
            else if (midLeft.contains(touchX, touchY)) activeHandle = 1;
            else if (midRight.contains(touchX, touchY)) activeHandle = 2;
            else if (botLeft.contains(touchX, touchY)) activeHandle = 6;
            else if (botMid.contains(touchX, touchY)) activeHandle = 4;
            else if (botRight.contains(touchX, touchY)) activeHandle = 8;
            else return false;
            return true;
        } else if (!resizable) return true;
        if (leftTopHandle.contains(touchX, touchY)) activeHandle = 5;
        else if (leftBottomHandle.contains(touchX, touchY)) activeHandle = 6;
        else if (rightTopHandle.contains(touchX, touchY)) activeHandle = 7;
        else if (rightBottomHandle.contains(touchX, touchY)) activeHandle = 8;
        // A miss on all four corners still returns true, with activeHandle 0, so a touch anywhere
        // else moves the view.
        else activeHandle = 0;
        return true;
    }

    /**
     * Tests the point as given, without adding x and y as hitHandle does.
     */
    public boolean hitsAnyHandle(float x, float y) {
        if (leftTopHandle.contains(x, y)
                || leftBottomHandle.contains(x, y)
                || rightTopHandle.contains(x, y)
                || rightBottomHandle.contains(x, y)) return true;
        return false;
    }

    @Override
    public void touchDragged(float touchX, float touchY) {
        // A press already used by a click or long click does not drag.
        if (ignoreRelease) return;
        if (!resizable) return;
        // Moving one density unit or more from the press point ends click and long-press
        // detection, so a drag does not also count as a click.
        if (Math.abs(touchX - pressX) >= Metrics.density || Math.abs(touchY - pressY) >= Metrics.density) {
            // touch dragged too much
            clickTracker.cancel();
            longPressTracker.cancel();
        }
        // Linked items do not move, but they still cancel tracking above.
        if (data.linked) return;
        // Deltas are measured from lastX and lastY, which touchDown sets to the press point.
        float dx = touchX - lastX;
        float dy = touchY - lastY;
        if (activeHandle == 0) {
            setBounds(x + dx, y + dy, width, height);
            return;
        }
        // Left and top cases shift the origin and shrink the size by the same delta, so the
        // opposite edge stays where it is. Right and bottom cases add the delta to the size
        // captured at press.
        switch (activeHandle) {
            case 1: setBounds(x + dx, y, width - dx, height); break;
            case 2: setBounds(x, y, startWidth + dx, height); break;
            case 3: setBounds(x, y + dy, width, height - dy); break;
            case 4: setBounds(x, y, width, startHeight + dy); break;
            case 5: setBounds(x + dx, y + dy, width - dx, height - dy); break;
            case 6: setBounds(x + dx, y, width - dx, startHeight + dy); break;
            case 7: setBounds(x, y + dy, startWidth + dx, height - dy); break;
            case 8: setBounds(x, y, startWidth + dx, startHeight + dy); break;
        }
    }

    @Override
    public void touchUp(float x, float y, int pointer) {
        // Trackers stop on every release, including one that is then ignored.
        clickTracker.end();
        longPressTracker.end();
        // A release after a click or long click commits nothing; it only clears the flag.
        if (ignoreRelease) {
            ignoreRelease = false;
            return;
        }
        if (data.linked) return;
        // The commit runs first, so at onMoved this view already holds the final, constrained
        // bounds beside the press-time snapshot.
        commitChange();
        dragCallback.onMoved(this, startPosition, startSize);
        // finished with the active handle
        activeHandle = 0;
    }

    public void setBounds(float x, float y, float width, float height) {
        // The old bounds are kept for the change test below and for constrainBounds.
        pendingRect.x = this.x;
        pendingRect.y = this.y;
        pendingRect.width = this.width;
        pendingRect.height = this.height;
        applyBounds(x, y, width, height);
        // A call that changes nothing commits nothing and never reaches the listener.
        if (pendingRect.x != x || pendingRect.y != y
                || pendingRect.width != width || pendingRect.height != height) {
            commitChange();
        }
    }

    /**
     * Updates the bounds and handle rectangles only; nothing is reported.
     */
    private void applyBounds(float x, float y, float width, float height) {
        this.x = x; this.y = y; this.width = width; this.height = height;
        onBoundsChanged();
    }

    public void moveBy(float dx, float dy) {
        // A programmatic move: it snapshots the item as touchDown does, moves through setBounds so
        // the listener can constrain it, then reports onMoved.
        startPosition = new blob.geom.Vec2(data.position);
        startSize = new blob.geom.Vec2(data.size);
        setBounds(x + dx, y + dy, width, height);
        dragCallback.onMoved(this, startPosition, startSize);
    }

    private void commitChange() {
        blob.geom.Rect newBounds = new blob.geom.Rect(x, y, width, height);
        // The listener may adjust newBounds using the previous bounds and the active handle; the
        // adjusted rectangle is what gets reported and applied.
        dragCallback.constrainBounds(this, newBounds, pendingRect, activeHandle);
        dragCallback.onBoundsChanged(this, newBounds);
        applyBounds(newBounds.x, newBounds.y, newBounds.width, newBounds.height);
        // The wrapped widget is placed only when its bounds differ from the result.
        if (delegate.x != newBounds.x || delegate.y != newBounds.y
                || delegate.width != newBounds.width || delegate.height != newBounds.height)
            delegate.place(newBounds.x, newBounds.y, newBounds.width, newBounds.height);
    }

    @Override
    public void onClick(int which) {
        // Marks the press as used so its release commits nothing, then reports onItemPressed.
        ignoreRelease = true;
        if (listener != null) listener.onItemPressed(0, this);
    }

    @Override
    public void onLongClick(int which) {
        // Same as a click, but it also stops long-press tracking and reports onItemReleased.
        ignoreRelease = true;
        longPressTracker.cancel();
        if (listener != null) listener.onItemReleased(0, this);
    }

    @Override
    public void onAction(int which, Object actionData) {
        // Handled the same way as a long click.
        onLongClick(0);
    }
}
