package blob.qulayout;

import blob.layout.Layout;

/**
 * The Qu desks' control surface.
 */
public final class QuLayout extends Layout {
}
