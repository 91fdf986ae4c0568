package blob.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import blob.net.Command;
import blob.packet.DataPacket;
import blob.packet.Fragment;
import blob.packet.Packet;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DeviceClientTest {

	/**
	 * Lets byte values above 127 be written as plain ints; the cast keeps the low 8 bits.
	 */
	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < b.length; i++) b[i] = (byte) values[i];
		return b;
	}

	private static List<Packet> parse(byte[]... chunks) {
		DeviceClient client = new DeviceClient();
		List<Packet> packets = new ArrayList<>();
		client.callback = packets::add;
		// Each chunk is a separate receive, so a frame split across chunks has to be carried over
		// between calls.
		for (byte[] chunk : chunks) client.onPacket(chunk, chunk.length, null, 0);
		return packets;
	}

	@Test
	void readsNameAndBatteryFromTheDevice() throws Exception {
		try (BatteryDevice device = new BatteryDevice(0xC500, "Pack 7", 42)) {
			DeviceClient client = new DeviceClient();
			try {
				client.sendCommand(new Command(InetAddress.getLoopbackAddress()));
				assertEquals(100, client.state.state);
				assertEquals("Pack 7", client.deviceName);
				assertEquals(42, client.batteryLevel);
			} finally {
				client.disconnect();
			}
		}
	}

	@Test
	void fragmentsAreJoinedAndUnpacked() {
		// 7 payload bytes as one septet group: 0x48 holds the high bits of bytes 0 and 3.
		List<Packet> packets = parse(
				bytes(0xF0, 0x7D, 0x00, 0, 1, 0x48, 0x41, 0x42, 0xF7, 0xF0, 0x7D, 0x00, 1),
				bytes(1, 0x43, 0x7F, 0x00, 0x01, 0x7F, 0xF7));
		assertEquals(1, packets.size());
		Fragment fragment = assertInstanceOf(Fragment.class, packets.get(0));
		// The two bytes whose high bits were set: 0x41 | 0x80 = 0xC1 and 0x7F | 0x80 = 0xFF.
		assertArrayEquals(bytes(0xC1, 0x42, 0x43, 0xFF, 0x00, 0x01, 0x7F), fragment.payload.toByteArray());
	}

	@Test
	void strayPartsAndForeignBytesDoNotMakePackets() {
		List<Packet> packets = parse(
				// a later fragment with no first one
				bytes(0xF0, 0x7D, 0x00, 1, 1, 0x41, 0xF7),
				// a SysEx cut off by a note-on, then the note's data
				bytes(0xF0, 0x7D, 0x30, 0x31, 0x90, 0x40, 0x7F),
				// a clock tick inside a data frame, whose 3 data bytes are no device info
				bytes(0xF0, 0x7D, 0x30, 0x31, 0x01, 0xF8, 0x02, 0x03, 0xF7));
		// A status byte such as 0x90 ends an open SysEx, while the realtime 0xF8 may sit inside
		// one without ending it, so only the last frame makes a packet.
		assertEquals(1, packets.size());
		DataPacket data = assertInstanceOf(DataPacket.class, packets.get(0));
		assertArrayEquals(bytes(1, 2, 3), data.data);
	}
}
