package blob.server;

import blob.packet.DataPacket;
import blob.packet.Header;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the battery-powered device that {@link DeviceClient} reaches over TCP (port 0xC500) as a
 * MIDI byte stream of SysEx messages. It listens on 127.0.0.1, one client at a time, and answers
 * each device-info request (type 0x30, command 0x31) with its name (8 ASCII chars) and battery
 * level, which may change while it runs.
 */
public final class BatteryDevice implements Closeable {
	public volatile String name;
	public volatile int battery;
	private final ServerSocket server;

	public BatteryDevice(int port, String name, int battery) throws IOException {
		this.name = name;
		this.battery = battery;
		server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
		new Thread(this::serve, "battery-device").start();
	}

	public static void main(String[] args) throws IOException {
		new BatteryDevice(0xC500, args.length > 0 ? args[0] : "DEVICE", args.length > 1 ? Integer.parseInt(args[1]) : 100);
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket client = server.accept()) {
				answer(client.getInputStream(), client.getOutputStream());
			} catch (IOException ignored) {
			}
		}
	}

	private void answer(InputStream in, OutputStream out) throws IOException {
		ByteArrayOutputStream message = null;
		int b;
		while ((b = in.read()) >= 0) {
			if (b == 0xF0) {
				message = new ByteArrayOutputStream();
			} else if (b == 0xF7 && message != null) {
				byte[] m = message.toByteArray();
				message = null;
				// m[0] is the leading byte, m[1] the header type, m[2] the command.
				if (m.length >= 3 && m[1] == 0x30 && m[2] == 0x31) {
					out.write(info().encode().toByteArray());
					out.flush();
				}
			} else if (message != null && b < 0x80) {
				message.write(b);
			}
		}
	}

	private DataPacket info() {
		DataPacket reply = new DataPacket(new Header());
		reply.header.type = 0x30;
		reply.command = 0x31;
		reply.data = new byte[10];
		byte[] text = String.format("%-8.8s", name).getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(text, 0, reply.data, 1, 8);
		reply.data[9] = (byte) battery;
		return reply;
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
