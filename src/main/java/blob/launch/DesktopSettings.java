package blob.launch;

import blob.json.Json;
import blob.json.JsonNode;

import java.io.File;
import java.io.IOException;

/**
 * Settings of the desktop window kept between runs, as JSON in a file of the data directory.
 */
public final class DesktopSettings
{
	/** The main view's state at the last exit, null before the first */
	public JsonNode viewState;

	/** The network settings as last saved, null before they were */
	public JsonNode network;

	/** The IDCAs, by the model of the mixer they were made on; null before any were saved */
	public JsonNode idcas;

	/** The file name of the window's theme, null for the default */
	public String theme;

	private final File file;

	public DesktopSettings(File dataDir)
	{
		// The file is fixed here, so save writes where load read.
		this.file = new File(dataDir, "desktop.json");
	}

	/**
	 * @return The settings saved in the data directory, empty when none were saved yet
	 */
	public static DesktopSettings load(File dataDir) throws IOException
	{
		DesktopSettings settings = new DesktopSettings(dataDir);
		// A missing file leaves every field null instead of failing.
		if (settings.file.exists())
		{
			JsonNode root = new Json().parse(settings.file);
			settings.viewState = root.getObject("viewState");
			settings.network = root.getObject("network");
			settings.theme = root.getString("theme", null);
			settings.idcas = root.getObject("idcas");
		}
		return settings;
	}

	public void save() throws IOException
	{
		// Only fields that are set are written, so load reads null for the others.
		JsonNode root = new JsonNode();
		if (viewState != null)
		{
			root.putObject("viewState", viewState);
		}
		if (network != null)
		{
			root.putObject("network", network);
		}
		if (idcas != null)
		{
			root.putObject("idcas", idcas);
		}
		if (theme != null)
		{
			root.putString("theme", theme);
		}
		// This replaces the whole file, and keys not held in these fields are not kept.
		new Json().write(root, file);
	}
}
