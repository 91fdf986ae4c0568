package blob.show;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for a set list of the host's show (see {@link Catalog}): its places, each on an entry. */
public final class Node {
	private final int id;
	private final List<Ref> refs = new ArrayList<>();

	public Node(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public List<Ref> refs() {
		return refs;
	}

	public Ref resolve(int index) {
		return refs.get(index);
	}
}
