package blob.errors;

import blob.context.MsContext;

/**
 * Stand-in for what a crash report tells of the app's state; no report is ever sent, so it
 * collects nothing.
 */
public final class ErrorContextProvider {

	public ErrorContextProvider(MsContext context) {
	}

}
