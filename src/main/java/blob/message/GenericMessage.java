package blob.message;

import blob.bytes.ByteBuf;

import java.io.ByteArrayOutputStream;

/**
 * A frame of any type with its payload as raw bytes: 0x7F, the type, the payload length as a
 * big-endian int, then the payload.
 */
public class GenericMessage extends Message implements Outbound {
    public byte[] data = new byte[0];

    public GenericMessage(byte type) {
        header = new Header();
        header.type = type;
    }

    @Override
    public boolean decode(ByteBuf buffer) {
        // Reads exactly header.length bytes, so the header must be decoded first; a negative
        // length throws.
        data = new byte[header.length];
        for (int n = 0; n < data.length; n++) data[n] = buffer.readByte();
        return true;
    }

    @Override
    public ByteArrayOutputStream encode() {
        // 6 bytes: the marker, the type and four length bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream(6 + data.length);
        out.write(0x7F);
        out.write(header.type);
        // Shifts of 24, 16, 8 and 0, with write keeping the low byte: length 300 gives 00 00 01
        // 2C.
        for (int shift = 24; shift >= 0; shift -= 8) out.write(data.length >> shift);
        out.writeBytes(data);
        return out;
    }
}
