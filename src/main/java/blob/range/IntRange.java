package blob.range;

import blob.annotation.Exposed;

/**
 * Whole numbers from start to end.
 */
public final class IntRange
{
	@Exposed
	public int start;
	@Exposed
	public int end;

	/**
	 * Leaves start and end at 0, to be filled through the exposed fields.
	 */
	public IntRange()
	{
	}

	/**
	 * end is not checked against start.
	 */
	public IntRange(int start, int end)
	{
		this.start = start;
		this.end = end;
	}
}
