/*
 * A client message carrying its raw JSON body and an error string.
 */
package blob.websocket;

import blob.json.JsonNode;

public class IncomingMessage extends Message {

	public JsonNode body;
	public String error;

}
