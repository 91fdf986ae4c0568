package blob.message;

import blob.bytes.ByteBuf;

/**
 * The seven bytes of an info frame.
 */
public final class InfoMessage {
    public final byte[] data = new byte[7];

    public void decode(ByteBuf buffer) {
        // Always takes exactly seven bytes from the buffer.
        for (int n = 0; n < data.length; n++) data[n] = buffer.readByte();
    }
}
