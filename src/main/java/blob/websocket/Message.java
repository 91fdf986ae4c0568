/*
 * The method and path of a message; method is GET unless set.
 */
package blob.websocket;

import blob.annotation.Exposed;

public class Message  {
	@Exposed
	public String method = "GET";

	@Exposed
	public String path;
}
