/*
 * Incremental decoder that splits a byte stream into Packet frames for sink. It alternates between
 * reading the three-byte header and the rest of the frame. It reuses one Packet whose buffer is
 * the decoder's own, so sink must copy anything it keeps.
 */
package blob.websocket2;

import blob.bytes.ByteBuf;
import blob.net.Callback;
import blob.stream.StreamDecoder;

public final class PacketDecoder extends StreamDecoder<ByteBuf>
{
    private int readingPacket = 0;
    private final Packet packet = new Packet();

    public Callback<Packet> sink;

    public PacketDecoder()
    {
        super(new ByteBuf(256 + 9));
        needed = 3;
    }

    public final void decode(byte[] data, int offset, int len)
    {
        do
        {
            offset = fill(data, offset, len);
            if (needed != 0) return;

            if (readingPacket != 0)
            {
                packet.buffer = buffer;
                sink.onPacketParsed(packet);
                reset();
                continue;
            }
            else
            {
                packet.offset = buffer.start();
                if (buffer.readByte() != (byte) 0x80)
                {
                    // A wrong marker discards the buffered bytes and drops the rest of this chunk.
                    reset();
                    return;
                }

                int size = buffer.readByte() & 0xFF;
                packet.code = buffer.readByte();

                // Extended sizes: code 0xFF means 262, and any other code means 256 plus the code
                // byte.
                if (size == 0xFF)
                {
                    if (packet.code == (byte) 0xFF)
                        size = 256 + 6;
                    else
                        size = 256 + packet.code;
                }

                buffer.setStart(buffer.position());
                // The three header bytes are already read, so size minus one remains: payload plus
                // two checksum bytes. Size 10 needs 9 more bytes and gives length 7.
                needed = size - 1;
                packet.length = size - 3;
                readingPacket = 1;
            }
        } while (true);
    }

    private void reset()
    {
        needed = 3;
        readingPacket = 0;
        buffer.discard(buffer.position() + buffer.remaining());
    }
}
