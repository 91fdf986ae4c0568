/*
 * Talks to a device over one TCP channel. Bytes received in onPacket go to a Decoder, which hands
 * framed packets to a PacketFramer that calls back into onPacketParsed. A device-info reply
 * (command 0x31 with ten data bytes) sets the name and battery level and moves the state to 100;
 * every other packet goes to the replaceable callback. sendCommand connects, asks for that info,
 * then awaits the handshake.
 */
package blob.server;

import blob.net.Callback;
import blob.net.Command;
import blob.transport.Channel;
import blob.transport.TcpChannel;
import blob.packet.DataPacket;
import blob.packet.Header;
import blob.packet.Packet;
import blob.socket.AbstractSocket;
import blob.socket.SocketFactory;
import blob.stream.Decoder;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public final class DeviceClient extends AbstractSocket<DeviceClient> implements Callback {
	private final PacketFramer packetHandler;
	private final Decoder reader;

	/**
	 * The default callback ignores packets; assign one to receive the packets not consumed here.
	 */
	public Callback<Packet> callback = packet -> {
	};

	public String deviceName;
	public byte batteryLevel;

	public final TcpChannel socket = SocketFactory.createTcp(0xC500);

	public DeviceClient() {
		packetHandler = new PacketFramer(this);
		reader = new Decoder(packetHandler, () -> {
		});

		// Registers the channel as the state's single socket.
		state.sockets = new Channel[]{
				socket
		};

		this.socket.setSink(this);
	}

	public final InetAddress remoteAddress() {
		return socket.getAddress();
	}

	/**
	 * Sets state 0 and connects to the command's address, waits 250 ms, requests device info with
	 * a 0x31 packet, then waits for the handshake.
	 */
	public final void sendCommand(final Command command) {
		this.state.setState(0);
		this.state.connectAll(command.address);

		try {
			// An interrupt during the pause is swallowed, and the request is sent anyway.
			Thread.sleep(250L);
		} catch (InterruptedException ignored) {
		}

		final DataPacket data;

		data = new DataPacket(new Header());
		data.header.type = 0x30;
		data.command = 0x31;
		data.data = new byte[]{0};

		sendPacket(data);

		this.state.awaitHandshake();
	}

	@Override
	public final int getStatus() {
		return this.socket.getState();
	}

	public final int getPort() {
		return this.socket.getRemotePort();
	}

	public final void sendPacket(final Packet packet) {
		final byte bytes[];

		bytes = packet.encode().toByteArray();

		this.socket.send(bytes);
	}

	@Override
	public final void disconnect() {
		this.state.cancel();
	}

	@Override
	public final void onPacket(final byte[] buffer, final int count, final InetAddress address, final int port) {
		this.reader.feed(buffer, count);
	}

	private void handlePacket(final Packet packet) {
		final DataPacket data;

		// A 10-byte 0x31 reply carries the device name and a status byte
		if (packet instanceof DataPacket && (data = (DataPacket) packet).command == 0x31 && data.data.length == 10) {
			// Data bytes 1 to 8 hold the ASCII name, trimmed of surrounding spaces, and byte 9
			// holds the battery level; byte 0 is not read.
			deviceName = new String(data.data, 1, 8, StandardCharsets.US_ASCII).trim();
			batteryLevel = data.data[9];
			state.setState(100);
		} else
			callback.onPacketParsed(packet);
	}

	@Override
	public final void onPacketParsed(final Object object) {
		this.handlePacket((Packet) object);
	}
}
