package blob.strips;

import blob.links.Link;
import blob.property.Property;

/**
 * The values the desk reports for one channel, keyed below the strip's key; a stereo strip also
 * has a link.
 */
public final class Strip {
	public final Property<Integer> mainValue;
	public final Property<Integer> sideValue;
	public final Property<Integer> altMainValue;
	public final Property<Integer> altSideValue;
	/** The channel's meter, the loudest of its signals in the last level frame. */
	public final Property<Integer> level;
	public final Options options = new Options();
	private final Link link;

	public Strip(String key, boolean stereo) {
		// Every key hangs below the strip's key, for example ch1.main for ch1.
		mainValue = new Property<>(key + ".main", 0);
		sideValue = new Property<>(key + ".side", 0);
		altMainValue = new Property<>(key + ".altMain", 0);
		altSideValue = new Property<>(key + ".altSide", 0);
		level = new Property<>(key + ".level", 0);
		// Only a stereo strip gets a link; a mono strip's link() returns null.
		link = stereo ? new Link(key + ".link") : null;
	}

	/** The link of a stereo strip, else null. */
	public Link link() {
		return link;
	}

	public static final class Options {
		/** Whether the alternative values are kept. */
		public boolean altEnabled;
	}
}
