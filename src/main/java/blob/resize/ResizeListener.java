package blob.resize;

import blob.geom.Rect;
import blob.geom.Vec2;
import blob.main.ResizableView;

/** Told while the user moves or resizes a view in the layout editor. */
public interface ResizeListener {

    /** Corrects the bounds a drag asks for; last holds those before the step, handle the edge or corner dragged. */
    void constrainBounds(ResizableView view, Rect bounds, Rect last, int handle);

    /** The view's bounds changed to these. */
    void onBoundsChanged(ResizableView view, Rect bounds);

    /** A move or resize ended; from and fromSize are the item's position and size before it. */
    void onMoved(ResizableView view, Vec2 from, Vec2 fromSize);

    void syncBounds();
}
