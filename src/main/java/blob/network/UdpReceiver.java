/*
 * Parses each incoming UDP datagram into one reused control packet. It hands that packet to the
 * subclass with the sender's address and port, and drops datagrams that parse to no arguments.
 */
package blob.network;

import blob.device.Device;
import blob.net.Callback;
import blob.control.ControlPacket;
import blob.transport.UdpChannel;
import blob.packet.PacketReader;
import blob.util.Provider;

import java.net.InetAddress;

public abstract class UdpReceiver extends ResponderBase<Callback<Device>>
{
	private final PacketReader reader = new PacketReader();
	/**
	 * Reused for every datagram, so handlePacket must not keep it after returning.
	 */
	private final ControlPacket packet = new ControlPacket();

	public UdpReceiver(UdpChannel connection, Provider<byte[][]> handshakeMessages) {
		super(connection, handshakeMessages);
	}

	@Override
	public final void onPacket(byte[] data, int length, InetAddress address, int port) {
		reader.read(data, length, packet);
		if (packet.args == null) return;
		handlePacket(packet, address, port);
	}

	protected abstract void handlePacket(ControlPacket packet, InetAddress address, int port);
}
