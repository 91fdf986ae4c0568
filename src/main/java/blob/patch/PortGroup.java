package blob.patch;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of ports, known by its id, with the short name its ports are labelled with.
 */
public final class PortGroup<T extends Port> {
	public final String name;
	public final int id;
	public final String shortName;
	/**
	 * Starts empty; callers such as Ports.addBusPorts fill it.
	 */
	public final List<T> ports = new ArrayList<>();

	public PortGroup(String name, int id) {
		// The short name defaults to the full name.
		this(name, id, name);
	}

	public PortGroup(String name, int id, String shortName) {
		this.name = name;
		this.id = id;
		this.shortName = shortName;
	}
}
