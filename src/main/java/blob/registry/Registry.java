package blob.registry;

import blob.mixer.Parameters;
import blob.property.Property;

/**
 * Where the parts of a mixer model register their properties: each goes into the mixer's
 * parameters under its key.
 */
public final class Registry {
	private final Parameters parameters;

	public Registry(Parameters parameters) {
		this.parameters = parameters;
	}

	/** Adds the property under its key, in place of one registered before under the same key. */
	public void register(Property<?> property) {
		// Does nothing only when this same instance is already under the key. Any other property
		// with that key is replaced.
		if (parameters.getProperty(property.getKey(), false) != property) parameters.register(property);
	}
}
