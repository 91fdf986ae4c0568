/*
 * Receives info records, messages and replies from the framing decoders.
 */
package blob.framing;

import blob.message.InfoMessage;
import blob.message.Message;

public interface PacketListener {
    void onInfo(InfoMessage info);

    void onMessage(Message message);

    void onReply(Message message);
}
