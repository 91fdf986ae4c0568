package blob.framing;

import blob.message.Info2;
import blob.message.Message;

public interface PacketListener {
    void onInfo(Info2 info);

    void onMessage(Message message);

    void onReply(Message message);
}
