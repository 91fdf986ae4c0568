package blob.network;

import blob.device.Device;
import blob.net.Callback;
import blob.control.ControlPacket;
import blob.transport.UdpChannel;
import blob.packet.PacketReader;
import blob.util.Provider;

import java.net.InetAddress;

/**
 * Feeds each datagram through one reused reader and packet, so handling is not reentrant and
 * packets must not be kept after handlePacket returns.
 */
public abstract class UdpReceiver extends ResponderBase<Callback<Device>>
{
	private final PacketReader udpQueue = new PacketReader();
	private final ControlPacket packet = new ControlPacket();

	public UdpReceiver(UdpChannel connection, Provider<byte[][]> handshakeMessages) {
		super(connection, handshakeMessages);
	}

	@Override
	public final void onPacket(byte[] data, int srcPort, InetAddress remoteAddr, int packetLength) {
		udpQueue.read(data, srcPort, packet);
		// Datagrams that the reader leaves without a payload are dropped.
		if (packet.args == null) return;
		handlePacket(packet, remoteAddr, packetLength);
	}

	protected abstract void handlePacket(ControlPacket packet, InetAddress address, int port);
}
