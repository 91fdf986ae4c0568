package blob.consoles;

import blob.choice.Choice;
import blob.device.Device;
import blob.json.JsonNode;
import blob.mixer.Mixer;
import blob.network.AbstractConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * A mixer series the app supports; each mixer family adds its series to the ConsoleRegistry.
 */
public class ConsoleDefinition
{
	/**
	 * Assigned by ConsoleRegistry.add from the order in which series are registered.
	 */
	public int consoleId;
	public String name;
	public List<ConsoleModel> models = new ArrayList<>();
	public String[] supportedHardwareModels = new String[0];
	public boolean canSearch;
	public boolean hidden;

	public int getConsoleId()
	{
		return consoleId;
	}

	public String getName()
	{
		return name;
	}

	public List<ConsoleModel> getModels()
	{
		return models;
	}

	public String[] getSupportedHardwareModels()
	{
		return supportedHardwareModels;
	}

	public boolean canSearch()
	{
		return canSearch;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	/**
	 * The family's connection to a mixer of this series; settings are the user's connection
	 * settings (such as "nic"). Series whose family has no transport throw.
	 */
	public AbstractConnection createConnection(JsonNode settings)
	{
		// Series that can connect override this; the message names the series.
		throw new UnsupportedOperationException(name + " can not connect");
	}

	/**
	 * The family's mixer model for the device its connection reported as connected.
	 */
	public Mixer<?> createMixer(Device device, int modelId)
	{
		throw new UnsupportedOperationException(name + " has no mixer model");
	}

	/**
	 * Choices named "1" to count.
	 */
	@SuppressWarnings("unchecked")
	protected static Choice<String>[] numberedChoices(int count)
	{
		// Choice i is labelled i + 1: count 3 gives "1" for 0, "2" for 1 and "3" for 2. Count 0
		// gives an empty array, and a negative count throws.
		Choice<String>[] choices = new Choice[count];
		for (int i = 0; i < count; i++)
			choices[i] = Choice.of(String.valueOf(i + 1), i);
		return choices;
	}
}
