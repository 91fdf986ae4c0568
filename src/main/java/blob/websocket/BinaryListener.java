/*
 * Receives binary WebSocket data as a buffer and the length to read.
 */
package blob.websocket;

public interface BinaryListener {

	void onBinary(byte[] buffer, int length);

}
