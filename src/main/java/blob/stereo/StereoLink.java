package blob.stereo;

import blob.property.Property;

/**
 * The link that joins a channel with its neighbour into a stereo pair.
 */
public final class StereoLink {
	public final Property<Boolean> active;

	public StereoLink(Property<Boolean> active) {
		// The property is shared, not copied; changes to it show through the link.
		this.active = active;
	}
}
