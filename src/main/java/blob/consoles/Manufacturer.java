package blob.consoles;

import java.util.ArrayList;
import java.util.List;

/**
 * A mixer manufacturer with its mixer series in this build.
 */
public final class Manufacturer
{
	public List<Series> series = new ArrayList<>();

	public static final class Series
	{
		public String name;
	}
}
