package blob.layout4;

import blob.widget.Container;
import blob.app.AppContext;
import blob.task.UiTask;

/** Base layout container that lays its content out either horizontally or vertically. */
public abstract class OrientedLayout extends Container {

    /** Orientation currently laid out: 1 is horizontal, anything else vertical. */
    private int orientation = 0;

    /** Orientation last passed to {@link #setOrientation(int)}; 0 follows the window. */
    private int appliedOrientation = 0;

    public OrientedLayout(AppContext appContext) {
        super(appContext);
    }

    public final void setOrientation(int orientation) {
        appliedOrientation = orientation;
        applyOrientation(orientation);
    }

    @Override public final void invalidateLayout() {
        // Clearing the cache makes the next applyOrientation lay out again, even when the
        // orientation is unchanged.
        layoutCache = null;
        layout();
    }

    /** Applies {@code orientation} to this container's layout, making sure it's not already applied,
     * then calls {@link #layoutHorizontal()} or {@link #layoutVertical()}.
     *
     * @param orientation 1 for horizontal, another non-zero value for vertical, or 0 to use
     * the orientation of the window. */
    private void applyOrientation(int orientation) {
        if (orientation == 0) {
            // A value of 0 resolves to the orientation of the window, so it is re-read on
            // every call.
            orientation = getDisplay().portrait ? 2 : 1;
        }
        // Skipped only when the orientation matches and a cache exists; the layout methods are
        // expected to fill layoutCache.
        if (orientation == this.orientation && layoutCache != null) return;
        this.orientation = orientation;

        if (orientation == 1) {
            layoutHorizontal();
        }
        else layoutVertical();

        // Apply layout if we already got the size.
        if (width > 0) afterLayout();
    }

    /** Sets up the horizontal layout. */
    protected abstract void layoutHorizontal();

    /** Sets up the vertical layout. */
    protected abstract void layoutVertical();

    /** Lays out the content once {@link #width} and {@link #height} are known. */
    protected abstract void afterLayout();

    @Override public void layout() {
        // Deferred, so several invalidations in one frame each schedule their own pass;
        // applyOrientation may skip work when the cache is set.
        new UiTask(() -> {
            applyOrientation(appliedOrientation);
            afterLayout();
        }).schedule();
    }

}
