/*
 * Sync task whose onBatch sends the whole list of names as a single packet. It sends through the
 * PacketWriter that PacketDecoder also uses for parameter writes.
 */
package blob.connection;

import blob.websocket2.Packet;
import blob.sync.SyncTask;

import java.util.List;

public final class PacketQueue extends SyncTask {

    private final Packet scratch = new Packet(100);
    private final PacketWriter writer;

    public PacketQueue(final PacketWriter writer) {
        super(10_000, 50);
        this.writer = writer;
    }

    @Override
    public final void onBatch(final List<String> names) {
        writer.writeStrings(names);
    }
}
