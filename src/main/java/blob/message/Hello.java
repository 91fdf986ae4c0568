package blob.message;

import blob.bytes.ByteBuf;

/**
 * Type 6: sent empty by the client to open the handshake; the desk answers with its protocol
 * version in the first payload byte.
 */
public final class Hello extends GenericMessage {
    public int version;

    public Hello() {
        super((byte) 6);
    }

    @Override
    public boolean decode(ByteBuf buffer) {
        super.decode(buffer);
        // An empty answer is not understood; bytes after the first are ignored.
        if (data.length < 1) return false;
        // Unsigned: 0xFF reads as 255.
        version = data[0] & 0xFF;
        return true;
    }
}
