package blob.consoles;

import java.util.ArrayList;
import java.util.List;

/**
 * A mixer series the app supports; each mixer family adds its series to the ConsoleRegistry.
 */
public class ConsoleDefinition
{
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
}
