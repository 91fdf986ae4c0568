package blob.network;

import blob.device.Device;
import blob.net.Callback;
import blob.protocol.ControlPacket;
import blob.transport.TcpServer;
import blob.udp.DatagramListener;
import blob.udp.PacketReader;
import blob.util.Provider;

import java.net.InetAddress;

/**
 * Feeds each datagram through one reused reader and packet, so handling is not reentrant and
 * packets must not be kept after handlePacket returns.
 */
public abstract class UdpReceiver extends ResponderBase<Callback<Device>> implements DatagramListener
{
	private final PacketReader udpQueue = new PacketReader();
	private final ControlPacket packet = new ControlPacket();

	public UdpReceiver(TcpServer connection, Provider<byte[][]> handshakeMessages) {
		super(connection, handshakeMessages);
	}

	@Override
	public final void onReceive(byte[] data, int srcPort, InetAddress remoteAddr, int packetLength) {
		udpQueue.read(data, srcPort, packet);
		// Datagrams that the reader leaves without a payload are dropped.
		if (packet.payload == null) return;
		handlePacket(packet, remoteAddr, packetLength);
	}
}
