package blob.console;

import blob.consoles.ConsoleModel;

/** A console: its series name and its model. */
public final class Console
{
	public final ConsoleModel model;

	private final String name;

	public Console(String name, ConsoleModel model)
	{
		this.name = name;
		this.model = model;
	}

	public String getName()
	{
		return name;
	}
}
