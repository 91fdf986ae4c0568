/*
 * Holds one error message field, marked with the Exposed annotation.
 */
package blob.error;

import blob.annotation.Exposed;

public class ErrorResponse {

	/**
	 * Error message
	 */
	@Exposed
	public String errorMsg;

	public ErrorResponse(String errorMsg) {
		this.errorMsg = errorMsg;
	}

}
