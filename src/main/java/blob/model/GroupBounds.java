package blob.model;

import blob.geom.Rect;
import blob.item.Item;

import java.util.List;

/** The box around a group of items, and the moves of their positions into it and back out. */
public final class GroupBounds {
    public Rect bounds;

    public void compute(List<Item> items) {
        // -Float.MAX_VALUE, not Float.MIN_VALUE, which is the smallest positive float. An empty
        // list leaves these start values, so pass at least one item.
        float x1 = Float.MAX_VALUE, y1 = Float.MAX_VALUE, x2 = -Float.MAX_VALUE, y2 = -Float.MAX_VALUE;
        for (Item item : items) {
            x1 = Math.min(x1, item.position.x);
            y1 = Math.min(y1, item.position.y);
            x2 = Math.max(x2, item.position.x + item.size.x);
            y2 = Math.max(y2, item.position.y + item.size.y);
        }
        // Items at (10,20) size (30,10) and (50,25) size (20,15) give x 10..70 and y 20..40, so
        // the box is (10,20,60,20).
        bounds = new Rect(x1, y1, x2 - x1, y2 - y1);
    }

    /** Makes the items' positions and sizes fractions of the bounds. */
    public void toLocal(List<Item> items) {
        for (Item item : items) {
            // With bounds (10,20,100,50), an item at (60,45) of size (20,10) becomes position
            // (0.5,0.5) and size (0.2,0.2). A zero width or height gives infinity or NaN.
            item.position.set((item.position.x - bounds.x) / bounds.width, (item.position.y - bounds.y) / bounds.height);
            item.size.set(item.size.x / bounds.width, item.size.y / bounds.height);
        }
    }

    /** Undoes {@link #toLocal(List)}. */
    public void toGlobal(List<Item> items) {
        for (Item item : items) {
            item.position.set(bounds.x + item.position.x * bounds.width, bounds.y + item.position.y * bounds.height);
            item.size.set(item.size.x * bounds.width, item.size.y * bounds.height);
        }
    }
}
