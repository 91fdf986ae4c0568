package blob.codec;

import blob.message.DatagramListener;
import blob.message.ErrorMessage;
import blob.message.GenericMessage;
import blob.message.Hello;
import blob.message.Message;
import blob.message.Outbound;
import blob.message.Ping;
import blob.message.SetMode;

/**
 * Message objects by frame type, for frames read and frames sent; types without a class of their
 * own (the sync frames 8, 9 and 10 among them) come as GenericMessage.
 */
public class DefaultCodec implements DatagramListener {

    public Outbound create(int type) {
        return (Outbound) createMessage((byte) type);
    }

    @Override
    public Message createMessage(byte type) {
        switch (type) {
            case 1:
                return new SetMode();
            case 6:
                return new Hello();
            case 7:
                return new ErrorMessage();
            case 17:
                return new Ping();
            default:
                return new GenericMessage(type);
        }
    }
}
