package blob.strips;

import blob.links.Link;
import blob.property.Property;

/**
 * The values the desk reports for one channel; a stereo strip also has a link.
 */
public final class Strip {
	public final Property<Integer> mainValue = new Property<>(0);
	public final Property<Integer> sideValue = new Property<>(0);
	public final Property<Integer> altMainValue = new Property<>(0);
	public final Property<Integer> altSideValue = new Property<>(0);
	/** The channel's meter, the loudest of its signals in the last level frame. */
	public final Property<Integer> level = new Property<>(0);
	public final Options options = new Options();
	private final Link link;

	public Strip(boolean stereo) {
		link = stereo ? new Link() : null;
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
