package blob.levels;

import blob.meta.Descriptor;
import blob.property.Property;
import blob.protocol.Addresses;
import blob.registry.Registry;

/**
 * A level parameter with a caption, keyed by its address as a path.
 */
public final class LevelProperty extends Property<Float> {
	private final Descriptor caption;

	public LevelProperty(Registry registry, String key, float value, Descriptor caption, int decimals) {
		// The key is stored as its address path; the caption is what getDescriptor returns.
		super(Addresses.path(key), value);
		this.caption = caption;
	}

	@Override
	public Descriptor getDescriptor() {
		return caption;
	}
}
