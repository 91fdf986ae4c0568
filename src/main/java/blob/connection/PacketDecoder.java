package blob.connection;

import blob.bytes.ByteOrderReader;
import blob.events.ReplyHandler;
import blob.websocket2.Packet;
import blob.websocket2.WebSocketClient;
import blob.lookup.ControlPacket;
import blob.path.ParameterWriter;
import blob.sync.ProgressReporter;
import blob.props.Property;
import blob.remote.Command;
import blob.remote.PacketListener;
import blob.sync.DeviceSession;
import blob.sync.SessionOptions;

/**
 * Device session: sends the name batch at start, then reads code 6 replies and queues matching
 * properties.
 */
public final class PacketDecoder extends DeviceSession<ParameterWriter, WebSocketClient> implements PacketListener {

    private final ControlPacket key = new ControlPacket();
    private final PacketQueue output;
    private ReplyHandler reply;

    protected PacketDecoder(final WebSocketClient client) {
        super(client);
        writer = new PacketWriter(client);
        // The queue writes through the same writer, so batches and single parameters use one
        // client.
        output = new PacketQueue((PacketWriter) writer);
    }

    @Override
    public final void onStart(final SessionOptions session) {
        // The reply handler is cached before the base start runs, so getReply returns it from then
        // on.
        this.reply = context.getReplyHandler();

        output.onBatch(writer.getNames());
        // Passive sessions leave the queue inactive, so handlePacket adds no listeners.
        output.setActive(!session.passive);
        client.register(this);
        // Registration and the listener are set before super.onStart, so packets arriving during
        // start reach handlePacket.
        client.listener = this;

        super.onStart(session);
    }

    private void handlePacket(final Packet packet) {
        if (packet.code == 6) {
            // Each loop reads two 4-byte ints per pass, 8 bytes in all, while the count is based
            // on 4 bytes.
            final int length = packet.length / 4;

            for (int i = 0; i < length; i++) {
                final int value = ByteOrderReader.DEFAULT.readInt((ByteOrderReader) packet.buffer);
                final int id = ByteOrderReader.DEFAULT.readInt((ByteOrderReader) packet.buffer);

                // The first int becomes the lookup name as decimal text and the second becomes its
                // value. The key object is reused on every pass.
                key.name = String.valueOf(value);
                key.value = id;
                final Property<?> attribute = writer.find(key);

                // Entries with no known property are skipped quietly.
                if (attribute != null) {
                    if (output.isActive()) {
                        output.addListener(attribute);
                    }
                }
            }
        }
    }

    @Override
    public final ReplyHandler getReply() {
        return reply;
    }

    @Override
    public final ProgressReporter getOutput() {
        return output;
    }

    @Override
    public final void onBytes(byte[] payload) {

    }

    @Override
    public final Command getCounter() {
        return client.endpoint;
    }

    @Override
    public final void onPacketParsed(final Object packet) {
        handlePacket((Packet) packet);
    }
}
