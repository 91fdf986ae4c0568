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

	public ConsoleDefinition find(int consoleId)
	{
		for (Manufacturer manufacturer : manufacturers)
			for (ConsoleDefinition console : manufacturer.series)
				if (console.consoleId == consoleId)
					return console;
		return null;
	}

	public Manufacturer manufacturerOf(ConsoleDefinition console)
	{
		for (Manufacturer manufacturer : manufacturers)
			if (manufacturer.series.contains(console))
				return manufacturer;
		return null;
	}
}
