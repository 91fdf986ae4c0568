/*
 * Reads the command line into the public fields, taking each argument after a name as that name's
 * value. A help flag prints the usage and throws ExitRequestedException. An unknown name, a name
 * with no value after it, or a port that is not a number throws JsonException.
 */
package blob.launch;

import blob.cli.ExitRequestedException;
import blob.json.JsonException;

/**
 * Options of the command line, each given as "-name value".
 */
public final class LaunchOptions
{
	private static final String USAGE = "Options:\n"
		+ "  -convertFile <file>     convert a binary JSON file to JSON text (<file>.json) and exit\n"
		+ "  -headlessConfig <file>  run the services without a window, with the given config file\n"
		+ "  -openUrl <url>          open a URL of the program's scheme, in the running instance if there is one\n"
		+ "  -webApiPort <port>      start the Web API on this port\n"
		+ "  -socketApiPort <port>   start the Socket API on this port\n"
		+ "  -help                   show this text and exit";

	public String convertFile;
	public String headlessConfig;
	public String openUrl;
	/** 0 leaves the port to the network settings */
	public int webApiPort;
	public int socketApiPort;

	public void parse(String[] args) throws ExitRequestedException, JsonException
	{
		for (int i = 0; i < args.length; i++)
		{
			String name = args[i];
			// Help is checked before the value test, so a lone "-help" at the end of the arguments
			// still works.
			if (name.equals("-help") || name.equals("--help") || name.equals("-h"))
			{
				System.out.println(USAGE);
				throw new ExitRequestedException();
			}
			// Given {"-webApiPort"}, i is 0 and the length is 1, so the name has no value.
			if (i + 1 == args.length)
			{
				throw new JsonException("Option " + name + " needs a value");
			}
			// The pre-increment uses up the value, so the next pass starts at the following name.
			String value = args[++i];
			switch (name)
			{
				case "-convertFile": convertFile = value; break;
				case "-headlessConfig": headlessConfig = value; break;
				case "-openUrl": openUrl = value; break;
				case "-webApiPort": webApiPort = toPort(name, value); break;
				case "-socketApiPort": socketApiPort = toPort(name, value); break;
				default: throw new JsonException("Unknown option " + name + "\n" + USAGE);
			}
		}
	}

	private static int toPort(String name, String value) throws JsonException
	{
		try
		{
			// "8080" gives 8080, while "80a" throws NumberFormatException, which becomes the
			// message below.
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			throw new JsonException("Option " + name + " needs a port number, not '" + value + "'");
		}
	}
}
