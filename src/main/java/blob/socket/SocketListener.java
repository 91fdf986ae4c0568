/*
 * Callbacks that WebSocketAdapter forwards; onClose reports only whether the remote side closed.
 */
package blob.socket;

import java.nio.ByteBuffer;

public interface SocketListener {
    void onOpen();

    void onMessage(String message);

    void onBinary(ByteBuffer buffer);

    void onClose(boolean remote);

    void onError(Exception e);
}
