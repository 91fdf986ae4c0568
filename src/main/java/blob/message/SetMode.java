package blob.message;

import java.io.ByteArrayOutputStream;

/**
 * Type 1: the access mode the client asks for, one byte (2 fast, 1 normal).
 */
public final class SetMode extends GenericMessage {
    public int value;

    public SetMode() {
        super((byte) 1);
    }

    @Override
    public ByteArrayOutputStream encode() {
        // Only the low byte is sent, so 258 goes out as 2.
        data = new byte[] {(byte) value};
        return super.encode();
    }
}
