/*
 * Incremental decoder for a framed message stream, driven by a state machine over a growable
 * buffer. Each chunk is fed through fill. Once the needed byte count is met, the current state
 * consumes it: a marker byte selects an info record or a header, and a header with nonzero length
 * is followed by its payload. Info goes to listener.onInfo, and messages, built by messageFactory
 * from the header type, go to listener.onMessage. Both must be set before decode runs, and the
 * factory may be swapped between frames.
 */
package blob.framing;

import blob.bytes.ByteBuf;
import blob.message.Header;
import blob.message.InfoMessage;
import blob.message.Message;
import blob.message.MessageFactory;
import blob.stream.StreamDecoder;

public final class FrameDecoder extends StreamDecoder<ByteBuf>
{
    private final InfoMessage infoMessage = new InfoMessage();
    private final Header headerMessage = new Header();

    /**
     * 0 waits for a marker byte, 1 for an info record, 3 for a header and 2 for a payload.
     */
    private int state;

    public MessageFactory messageFactory;
    public PacketListener listener;

    public FrameDecoder(MessageFactory messageFactory) {
        super(new ByteBuf(120));
        this.messageFactory = messageFactory;
        needed = 1;
    }

    public final void decode(byte[] data, int offset, int length)
    {
        while (true)
        {
            offset = fill(data, offset, length);
            // The chunk ran out first. State and needed are kept, so the next call resumes the
            // same frame.
            if (needed != 0) return;

            if (state == 0)
            {
                byte v = buffer.readByte();
                if (v == -9)
                {
                    needed = 7;
                    state = 1;
                }
                else if (v == 127)
                {
                    needed = 5;
                    state = 3;
                }
                else
                {
                    // An unknown marker resets and leaves the loop, so the rest of this chunk is
                    // not examined.
                    reset();
                    break;
                }
            }
            else if (state == 1)
            {
                infoMessage.decode(buffer);
                listener.onInfo(infoMessage);
                reset();
            }
            else if (state == 3)
            {
                // received header
                headerMessage.decode(buffer);
                needed = headerMessage.length;
                if (needed == 0)
                {
                    // message without payload
                    Message msg = messageFactory.createMessage(headerMessage.type);
                    // Every message refers to the single headerMessage instance, which the next
                    // decoded header overwrites.
                    msg.header = headerMessage;
                    listener.onMessage(msg);
                    reset();
                }
                else
                {
                    // fix remaining buffer
                    buffer.compact();
                    // Makes room for the whole payload. With capacity 120, position 20 and a
                    // 300-byte payload, it grows by 300 - 100 = 200.
                    int remaining = needed - (buffer.capacity() - buffer.position());
                    if (remaining > 0)
                        buffer.grow(remaining);
                    state = 2;
                }
            }
            else if (state == 2)
            {
                // payload
                Message msg = messageFactory.createMessage(headerMessage.type);
                msg.header = headerMessage;
                boolean decoded = msg.decode(buffer);
                // A payload whose decode returns false is dropped without notice, and the decoder
                // still resets for the next frame.
                if (decoded) listener.onMessage(msg);
                reset();
            }
            else
            {
                break;
            }
        }
    }

    private void reset()
    {
        needed = 1;
        state = 0;
        buffer.discard(buffer.position());
    }
}
