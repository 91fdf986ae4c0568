package blob.device;

import blob.encoding.MessageEncoder;
import blob.host.HostContext;
import blob.net.Command;
import blob.network.AbstractConnection;
import blob.protocol.ProtocolClient;

/**
 * A device family's connection through a ProtocolClient: connecting opens a new session, runs the
 * client's handshake, hands the session every frame from then on and reports the device, with the
 * protocol version its hello gave as firmware (the desk reports no model: the first is taken).
 */
public abstract class DeviceDriver extends AbstractConnection {
	protected final HostContext context;
	protected final MessageEncoder encoder;
	protected final ProtocolClient client;

	public DeviceDriver(HostContext context, MessageEncoder encoder, ProtocolClient client) {
		super(context.settings);
		this.context = context;
		this.encoder = encoder;
		this.client = client;
		// Ties the client to this driver before any connect can run.
		client.setOwner(this);
	}

	public abstract Session<?, ?> createSession();

	/** The model id of a model name, -1 for names of other devices. */
	public abstract int modelIndex(String model);

	@Override
	public void openConnection() {
		// Devices are reached by their address only; there is no search.
		onError("Not supported");
	}

	@Override
	protected void doConnect(Command info) {
		// A fresh session for every connect, set as listener before connect so frames arriving
		// during the handshake already reach it.
		client.listener = createSession();
		client.connect(info);
		// Model id 0 and no name, since the desk reports none. Firmware is the version of the last
		// ack, or null if none arrived.
		onConnected(new DeviceInfo(0, null, client.lastAck == null ? null : String.valueOf(client.lastAck.version), info, null));
	}

	/**
	 * Pausing and resetting concern the search, which these devices do not have.
	 */
	@Override
	public void pause() {
	}

	@Override
	public void reset() {
	}

	@Override
	public void close() {
		client.disconnect();
	}

	@Override
	protected int parsePort(String value) {
		// Throws NumberFormatException on text that is not a decimal integer.
		return Integer.parseInt(value);
	}
}
