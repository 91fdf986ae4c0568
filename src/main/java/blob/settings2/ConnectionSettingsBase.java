package blob.settings2;

import blob.connection.ConnectionConfig;
import blob.docking.DockPanel;
import blob.json.Encoder;
import blob.json.JsonException;
import blob.json.JsonNode;
import blob.json.Serializer;
import blob.panels.PanelSpec;

/**
 * Docked panel holding one connection config, stored under the "con" child.
 */
public abstract class ConnectionSettingsBase extends DockPanel
{
	public ConnectionConfig connection;
	public ConnectionSettingsBase (PanelSpec dc, int q, ConnectionConfig con)
	{
		super (dc, q);
		
		connection = con;
		
		mode = 1;
	}
	
	@Override
	public final void load (JsonNode in)
	{
		JsonNode child = in.getChild ("con");
		if (child != null) try
		{
			// On a read error the existing connection stays in place.
			connection = Serializer.read (new ConnectionConfig (), child, false);
		}
		catch (JsonException e) {};

		super.load (in);
	}
	
	@Override
	public final void save (JsonNode out)
	{
		// With no connection, nothing is written, not even the base state.
		if (connection == null) return;

		try
		{
			out.putChild ("con", Encoder.write (connection, false));
		}
		catch (JsonException e) {};

		super.save (out);
	}
}
