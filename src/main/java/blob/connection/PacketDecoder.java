package blob.connection;

import blob.bytes.ByteOrderReader;
import blob.meter.MeterSource;
import blob.websocket2.Packet;
import blob.websocket2.WebSocketClient;
import blob.control.ControlPacket;
import blob.path.ParameterWriter;
import blob.sync.ProgressReporter;
import blob.property.Property;
import blob.net.Command;
import blob.net.Callback;
import blob.protocol.Protocol;
import blob.protocol.ProtocolConfig;

/**
 * Device session: sends the name batch at start, then reads code 6 replies and queues matching
 * properties.
 */
public final class PacketDecoder extends Protocol<ParameterWriter, WebSocketClient> implements Callback {

    private final ControlPacket key = new ControlPacket();
    private final PacketQueue output;

    protected PacketDecoder(final WebSocketClient client) {
        super(client);
        paramListener = new PacketWriter(client);
        // The queue writes through the same writer, so batches and single parameters use one
        // client.
        output = new PacketQueue((PacketWriter) paramListener);
    }

    @Override
    public final void init(final ProtocolConfig session) {
        // The base joins the writer to the mixer model first: the names are its parameters, and
        // replies are set on them.
        super.init(session);

        // Registration and the listener are set before the batch goes out, so its replies reach
        // handlePacket.
        connection.setOwner(this);
        connection.listener = this;
        output.onBatch(paramListener.getNames());
    }

    private void handlePacket(final Packet packet) {
        if (packet.code == 6) {
            // Each pass reads two 4-byte ints, 8 bytes in all.
            final int count = packet.length / 8;

            for (int i = 0; i < count; i++) {
                final int id = ByteOrderReader.DEFAULT.readInt(packet.buffer);
                final int value = ByteOrderReader.DEFAULT.readInt(packet.buffer);

                // The first int becomes the lookup name as decimal text and the second becomes its
                // value. The key object is reused on every pass.
                key.name = String.valueOf(id);
                key.value = value;
                final Property<?> attribute = paramListener.find(key);

                // Entries with no known property are skipped quietly.
                if (attribute != null) {
                    if (output.isRunning()) {
                        output.onResponse(attribute);
                    }
                }
            }
        }
    }

    @Override
    public final MeterSource getMeters() {
        return null;
    }

    @Override
    public final ProgressReporter getPollTask() {
        return output;
    }

    @Override
    public final void onData(byte[] payload) {

    }

    @Override
    public final Command getTarget() {
        return connection.endpoint;
    }

    @Override
    public final void onPacketParsed(final Object packet) {
        handlePacket((Packet) packet);
    }
}
