/*
 * Screen base that carries a ConnectionParams and round-trips it under the "con" key when screen
 * state is restored or saved; JSON errors are swallowed, so the previous value is kept.
 */
package blob.settings2;

import blob.connect.ConnectionParams;
import blob.host.Host;
import blob.json.Encoder;
import blob.json.JsonException;
import blob.json.JsonNode;
import blob.json.Serializer;
import blob.screen.Screen;

public abstract class ConnectionSettingsBase extends Screen
{
	public ConnectionParams connection;
	public ConnectionSettingsBase (Host host, int id, ConnectionParams con)
	{
		super (host, id);
		
		connection = con;
		
		mode = 1;
	}
	
	@Override
	public final void restoreState (JsonNode in)
	{
		JsonNode child = in.getObject ("con");
		if (child != null) try
		{
			connection = Serializer.populate (new ConnectionParams (), child, false);
		}
		catch (JsonException e) {};

		super.restoreState (in);
	}
	
	@Override
	public final void saveState (JsonNode out)
	{
		// With no connection, returns before anything is written, so super.saveState is skipped as
		// well.
		if (connection == null) return;

		try
		{
			out.putObject ("con", Encoder.encode (connection, false));
		}
		catch (JsonException e) {};

		super.saveState (out);
	}
}
