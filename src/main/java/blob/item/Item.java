package blob.item;

import blob.geom.Vec2;

/**
 * An item of a layout.
 */
public class Item {
	public final Vec2 position = new Vec2(0, 0), size = new Vec2(0, 0);
	/** A linked item follows another and cannot be moved or resized by itself. */
	public boolean linked;
}
