/*
 * Holds one error text, msg, marked with the Exposed annotation.
 */
package blob.messages;

import blob.annotation.Exposed;

public class ErrorMessageDto {
    @Exposed
    public String msg;
}
