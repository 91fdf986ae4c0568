package blob.consoles;

import java.util.ArrayList;
import java.util.List;

/**
 * A mixer manufacturer with its mixer series in this build.
 */
public final class Manufacturer
{
	public String name;
	/**
	 * Its place in the registry's list, counting from 0 in the order added.
	 */
	public int id;
	public boolean hidden;
	public List<ConsoleDefinition> series = new ArrayList<>();
}
