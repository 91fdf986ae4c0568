package blob.members;

import blob.annotation.Exposed;
import blob.range.IntRange;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of ranges of member numbers.
 */
public final class MemberList
{
	/**
	 * Starts empty; it is a mutable list open to any caller.
	 */
	@Exposed
	public List<IntRange> members = new ArrayList<>();
}
