package blob.message;

import blob.bytes.ByteBuf;

/**
 * Frame header: message type, then payload length as a big-endian int.
 */
public final class Header {
    public byte type;
    public int length;

    public void decode(ByteBuf buffer) {
        type = buffer.readByte();
        int value = 0;
        // Masking keeps each byte unsigned: 00 00 01 2C gives 300.
        for (int n = 0; n < 4; n++) value = value << 8 | (buffer.readByte() & 0xFF);
        length = value;
    }
}
