package blob.placement;

/** Where an item sits; the spot is null when it sits nowhere. */
public final class Placement {
	/**
	 * Null means the item is not placed, so readers must check before use.
	 */
	public String spot;
}
