/*
 * Runs a connection over a UDP receiver. openConnection broadcasts handshakes from the local
 * address to search for mixers, and doConnect sends handshakes to one mixer's address instead. The
 * receiver's channel is exposed as network, and the constructor registers this object as the
 * receiver's callback.
 */
package blob.network;

import blob.device.Device;
import blob.json.JsonNode;
import blob.net.Callback;
import blob.net.Command;
import blob.transport.IoException;
import blob.transport.UdpChannel;

import java.net.SocketException;

public abstract class NetworkConnection extends AbstractConnection implements Callback<Device>
{
	public final UdpChannel network;
	protected final UdpReceiver receiver;

	protected boolean paused = false;
	protected boolean connecting;

	public NetworkConnection(JsonNode node, UdpReceiver receiver)
	{
		super(node);
		this.receiver = receiver;
		this.network = receiver.connection;

		this.receiver.setCallback(this);
	}

	@Override public final void openConnection() throws IoException
	{
		connecting = true;
		// Clearing the remote address makes sendHandshake broadcast instead of targeting a known
		// mixer.
		receiver.remoteAddress = null;

		try
		{
			// sendHandshake may throw these without declaring them
			if (false) throw (IoException) null;
			if (false) throw (SocketException) null;
			receiver.sendHandshake(getLocalAddress());
		}
		catch (IoException | SocketException ex)
		{
			throw new IoException(ex);
		}
	}

	@Override protected final void doConnect(Command info)
	{
		paused = false;
		connecting = false;

		receiver.remoteAddress = info.address;
		receiver.sendHandshake(null);
	}

	@Override public final void pause()
	{
		receiver.stop();
	}

	@Override public final void reset()
	{
		receiver.stop();
	}

	@Override public final void close()
	{
		receiver.stop();
		// Only close also stops the shared channel; pause and reset stop just the receiver.
		network.stop();
	}
}
