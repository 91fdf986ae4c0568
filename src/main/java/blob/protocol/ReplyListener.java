package blob.protocol;

import blob.message.Reply;
import blob.net.Callback;

/**
 * Receives what the console sends back: replies to requests, raw data and values.
 */
public interface ReplyListener extends Callback<Object> {
    /**
     * Called once for each reply the console sends to a request.
     */
    void onReply(Reply reply);

    void onRawData(byte[] data, int timestamp);

    void onValueReceived(String callbackId, Object value);
}
