/*
 * A reply that copies method and path from the message it answers and adds a body or an error,
 * both marked Exposed.
 */
package blob.websocket;

import blob.annotation.Exposed;

public class OutgoingMessage extends Message {

	public OutgoingMessage() {
	}

	public OutgoingMessage(Message msg) {
		this.method = msg.method;
		this.path = msg.path;
	}

	@Exposed
	public Object body;

	@Exposed
	public String error;

	public static OutgoingMessage error(Message msg, String err) {
		OutgoingMessage errMessage = new OutgoingMessage(msg);
		errMessage.error = err;
		return errMessage;
	}
}
