/*
 * Base for mixer connections. It passes every listener event on to the registered listeners and
 * finds the network interface from an optional "nic" setting. It also turns connect failures into
 * error events. Subclasses supply the transport through doConnect, openConnection, pause, reset
 * and close. Socket timeouts and closes arrive through the ConnectionOwner callbacks and are
 * reported to listeners as errors.
 */
package blob.network;

import blob.device.Device;
import blob.json.JsonNode;
import blob.net.AddressUtil;
import blob.net.Command;
import blob.net.InterfaceInfo;
import blob.socket.AbstractSocket;
import blob.socket.DiscoveryClient;
import blob.transport.IoException;
import blob.transport.TransportException;
import lombok.SneakyThrows;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractConnection implements Listener, ConnectionOwner
{
	/**
	 * Copy-on-write, so listeners can be added while an event is being delivered; each event
	 * reaches listeners in the order they were added.
	 */
	private final List<Listener> listeners = new CopyOnWriteArrayList<>();

	protected String nic;

	public AbstractConnection(JsonNode node) {
		// Null when the config has no "nic" entry; this value is what every AddressUtil.find
		// lookup below receives.
		nic = node.getString("nic", (String) null);
	}

	public final void addListener(Listener listener) {
		listeners.add(listener);
	}

	@Override
	public final void onConnected(Device device) {
		for (Listener listener : listeners) listener.onConnected(device);
	}

	@Override
	public final void onDisconnected(Device device) {
		for (Listener listener : listeners) listener.onDisconnected(device);
	}

	@Override
	public final void onError(String message) {
		for (Listener listener : listeners) listener.onError(message);
	}

	@Override
	public final void onWarning(String message) {
		for (Listener listener : listeners) listener.onWarning(message);
	}

	@Override
	public final void onDiscovered(Device device) {
		for (Listener listener : listeners) listener.onDiscovered(device);
	}

	public abstract void openConnection() throws IoException;

	public void connectDevice(Device device) {
		connectTo(device.getCommand());
	}

	public final void connectTo(Command command)
	{
		try
		{
			// doConnect may throw these without declaring them
			if (false) throw (IoException) null;
			if (false) throw (TransportException) null;
			// An IoException reaches listeners as "Could not connect" plus its message, while a
			// TransportException ends the attempt with no event.
			doConnect(command);
		}
		catch (IoException ex) { onError("Could not connect: " + ex.getMessage()); }
		catch (TransportException ignored) {}
	}

	protected abstract void doConnect(Command info);

	public abstract void pause();

	public abstract void reset();

	public abstract void close();

	public boolean isSupported() {
		return false;
	}

	/**
	 * Lombok rethrows the checked lookup exception unchecked.
	 */
	@SneakyThrows
	public final InterfaceInfo getNetworkInterface() {
		return AddressUtil.find(nic);
	}

	@Override
	public final void onTimeout(AbstractSocket socket) {
		onError("Heartbeat timed out");
	}

	@Override
	public void onClosed(AbstractSocket socket, String reason) {
		String message = "Connection to mixer lost";
		// A null reason leaves just the base message.
		if (reason != null) message += ": " + reason;
		onError(message);
	}

	@SneakyThrows
	protected final void joinGroup(DiscoveryClient multicast)
	{
		InterfaceInfo address;
		try {
			if ((address = AddressUtil.find(nic)) == null)
				throw new IoException("No network interface found - check connection");
		} catch (SocketException ex) {
			throw new IoException("Network not found, check connection");
		}

		if (address.networkInterface == null)
			throw new IoException("No network interface found - required for mDNS");

		multicast.start(address.networkInterface);
	}

	@SneakyThrows
	protected final InetAddress getLocalAddress()
	{
		InterfaceInfo address = AddressUtil.find(nic);
		return address == null ? null : address.localAddress;
	}

	protected abstract int parsePort(String value);

}
