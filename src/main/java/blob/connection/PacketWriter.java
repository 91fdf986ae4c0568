/*
 * Encodes outgoing messages as WebSocket packets of 4-byte ints. writeStrings sends a code 6
 * request listing parameter ids. write sends a code 3 packet with one parameter's id and value.
 */
package blob.connection;

import blob.bytes.ByteOrderReader;
import blob.websocket2.Packet;
import blob.websocket2.WebSocketClient;
import blob.path.ParameterWriter;
import blob.property.Property;

import java.util.List;

public final class PacketWriter extends ParameterWriter {

    private final WebSocketClient sender;

    public PacketWriter(final WebSocketClient sender) {
        this.sender = sender;
    }

    public final void writeStrings(final List<String> names) {
        // A 4-byte int per name, in list order; an empty list sends an empty packet.
        final Packet packet = new Packet(4 * names.size());
        packet.code = 6;

        for (final String name : names) {
            // Each name must be a decimal int. A non-numeric name throws NumberFormatException,
            // and then no packet is sent.
            final int i = Integer.parseInt(name);
            ByteOrderReader.DEFAULT.writeInt(packet.buffer, i);
        }

        sender.sendPacket(packet);
    }

    @Override
    public final <T> void write(Property<T> attribute) {
        final Packet packet = new Packet(8);
        packet.code = 3;

        // Keys must parse as ints, as in writeStrings. Otherwise nothing is sent.
        final int ref = Integer.parseInt(attribute.getKey());
        final int value;

        T v = attribute.get();
        if (v instanceof Float) {
            // Floats are cast, which truncates toward zero, so -3.7 becomes -3. Any other type,
            // and null, is sent as 0.
            value = (int) ((Float) v).floatValue();
        } else if (v instanceof Integer) {
            value = (Integer) v;
        } else if (v instanceof Boolean) {
            value = (Boolean) v ? 1 : 0;
        } else {
            value = 0;
        }

        ByteOrderReader.DEFAULT.writeInt(packet.buffer, ref);
        ByteOrderReader.DEFAULT.writeInt(packet.buffer, value);

        sender.sendPacket(packet);
    }
}
