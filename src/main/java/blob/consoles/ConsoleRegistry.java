package blob.consoles;

import blob.dmix.MixerType;
import blob.dmmodel.DmDevice;
import blob.effects.cl.ClEffectType;
import blob.profile.AxiosPlugin;
import blob.qudevice.QuDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The mixer families in this build, by manufacturer. The code names no manufacturers (the DM
 * model names start with "yamaha"): the names here are chosen so that the series can be listed.
 */
public final class ConsoleRegistry
{
	private static final ConsoleRegistry instance = new ConsoleRegistry();

	public final List<Manufacturer> manufacturers = new ArrayList<>();

	private ConsoleRegistry()
	{
		// The order here fixes every id: the series get console ids 0, 1, 2, 3 and 4, and the
		// manufacturers get 0 to 3. Reordering changes which series find returns for an id.
		add("dMix", new MixerType());
		add("Allen & Heath", new QuDevice());
		add("Yamaha", new ClEffectType(), new DmDevice());
		add("Axios", new AxiosPlugin());
	}

	/**
	 * Adds a manufacturer with its series; ids count up in the order added.
	 */
	private void add(String name, ConsoleDefinition... series)
	{
		Manufacturer manufacturer = new Manufacturer();
		manufacturer.name = name;
		manufacturer.id = manufacturers.size();
		// The next id is the number of series already registered, so ids stay unique across
		// manufacturers.
		int id = 0;
		for (Manufacturer other : manufacturers)
			id += other.series.size();
		for (ConsoleDefinition console : series)
		{
			console.consoleId = id++;
			manufacturer.series.add(console);
		}
		manufacturers.add(manufacturer);
	}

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
		// Null for an id that no series has.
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
