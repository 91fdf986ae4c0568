package blob.consoles;

import java.util.ArrayList;
import java.util.List;

/**
 * The mixer families in this build, by manufacturer; a family adds itself here when it lands.
 */
public final class ConsoleRegistry
{
	private static final ConsoleRegistry instance = new ConsoleRegistry();

	public final List<Manufacturer> manufacturers = new ArrayList<>();

	public static ConsoleRegistry getInstance()
	{
		return instance;
	}
}
