package blob.stats;

/** A command that sets a stat of a rank. */
public final class StatCommand {
	public int value, rank;

	/**
	 * Value first, then rank; swapped arguments still compile.
	 */
	public void setStat(int value, int rank) {
		this.value = value;
		this.rank = rank;
	}
}
