package blob.message;

import blob.bytes.ByteBuf;

/**
 * A framed message; decode reads its payload and says whether it was understood.
 */
public abstract class Message {
    public Header header;

    /**
     * False when the payload is not understood, for example when it is too short.
     */
    public abstract boolean decode(ByteBuf buffer);
}
