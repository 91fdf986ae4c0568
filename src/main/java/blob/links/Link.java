package blob.links;

import blob.property.Property;

/**
 * The left and right values of a stereo strip.
 */
public final class Link {
	public final Property<Integer> leftValue;
	public final Property<Integer> rightValue;

	public Link(String key) {
		// Both sides start at 0, keyed key.left and key.right.
		leftValue = new Property<>(key + ".left", 0);
		rightValue = new Property<>(key + ".right", 0);
	}
}
