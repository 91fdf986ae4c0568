package blob.navigation;

import blob.show.Node;

/** Stand-in for a place in the host's show (see blob.show.Catalog): a set list and the place in it. */
public final class Position {
	public final int layout;
	public final Node group;

	public Position(int layout, Node group) {
		this.layout = layout;
		this.group = group;
	}
}
