package blob.show;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for a bank of the host's show (see {@link Catalog}): its set lists. */
public final class Bank {
	public final List<Node> entries = new ArrayList<>();
}
