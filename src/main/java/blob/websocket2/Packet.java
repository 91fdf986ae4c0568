/*
 * Frame of the websocket and UDP device protocol: a three-byte header (0x80 marker, size, code),
 * the payload and a two-byte checksum. A Packet built with a length reserves the header and takes
 * payload writes from offset 3. encode fills in the header and checksum and returns the frame
 * bytes. PacketDecoder reuses a single Packet for received frames, setting its buffer and length
 * from the stream.
 */
package blob.websocket2;

import blob.bytes.ByteBuf;
import blob.checksum.Checksum;

import java.nio.charset.StandardCharsets;

public final class Packet
{
    public int length;
    public byte code;
    public ByteBuf buffer;

    public int offset;

    public Packet() { }

    public Packet(int length)
    {
        this.length = length;
        // Room for the header, the payload and the two checksum bytes. For example, length 7 gives
        // 12 bytes.
        buffer = new ByteBuf(this.length + 3 + 2);
        buffer.seek(3);
    }

    public static Packet fromString(String text)
    {
        byte[] raw = text.getBytes(StandardCharsets.US_ASCII);
        Packet p = new Packet(raw.length);
        p.code = 57;
        p.buffer.write(raw);
        return p;
    }

    public final String getText()
    {
        return buffer.readString(length, StandardCharsets.US_ASCII);
    }

    public final byte[] encode()
    {
        buffer.seek(0);
        buffer.writeByte((byte)0x80);

        // The size counts the code byte, the payload and the checksum. An empty packet has size 3
        // and a 5-byte frame.
        int packetLength = 1 + length + 2;
        // 262 is sent as 0xFF 0xFF, which PacketDecoder maps back to 262.
        if (packetLength == 256 + 6)
        {
            buffer.writeByte((byte) 0xFF); // extended header
            buffer.writeByte((byte) 0xFF);
        }
        else if (packetLength > 255)
        {
            buffer.writeByte((byte) 0xFF);
            // In the long form the third byte holds the size above 256 in place of the code. Size
            // 300 sends 0xFF then 44.
            buffer.writeByte((byte) (packetLength - 256));
        }
        else
        {
            buffer.writeByte((byte) packetLength);
            buffer.writeByte(code);
        }

        buffer.seek(3 + length + 2); // the frame ends after the payload and the two check bytes
        byte[] data = buffer.toByteArray();
        fixChecksum(data);

        return data;
    }

    private static void fixChecksum(byte[] buffer)
    {
        // Computed over everything before the last two bytes and stored high byte first.
        int checksum = Checksum.compute(buffer, buffer.length - 2);
        buffer[buffer.length - 2] = (byte) (checksum >> 8);
        buffer[buffer.length - 1] = (byte) checksum;
    }

    public static final class ResponseInfo {
        public byte type;
        public String text;

        public final void parse(Packet packet) {
            // Skips three bytes, then reads the type and, after one ignored byte, a 32-byte ASCII
            // text.
            packet.buffer.skip(3);
            this.type = packet.buffer.readByte();
            packet.buffer.readByte(); // not used
            this.text = packet.buffer.readFixedString(32, StandardCharsets.US_ASCII);
        }
    }
}
