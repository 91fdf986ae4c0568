package blob.show;

/** Stand-in for a place in a set list of the host's show (see {@link Catalog}). */
public final class Ref {
	public final int index;
	private final Entry target;

	public Ref(int index, Entry target) {
		this.index = index;
		this.target = target;
	}

	public Entry target() {
		return target;
	}
}
