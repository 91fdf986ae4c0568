package blob.links;

import blob.property.Property;

/**
 * The left and right values of a stereo strip.
 */
public final class Link {
	public final Property<Integer> leftValue = new Property<>(0);
	public final Property<Integer> rightValue = new Property<>(0);
}
