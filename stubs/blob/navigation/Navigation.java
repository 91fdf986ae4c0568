package blob.navigation;

import blob.show.Node;

/**
 * Stand-in for the host's navigation through its show (see blob.show.Catalog). With no show loaded
 * it stands at the first place of an empty set list.
 */
public final class Navigation {
	private Position current = new Position(0, new Node(0));

	public Position current() {
		return current;
	}
}
