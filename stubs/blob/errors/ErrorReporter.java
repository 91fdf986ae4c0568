package blob.errors;

import blob.logging.Logger;
import blob.sysinfo.SystemInfoCollector;

/**
 * Stand-in for the crash reporting service, which cannot be had: the reporter is made with what
 * a report would carry, but collects and sends nothing. Errors the user must see are printed.
 */
public final class ErrorReporter {

	public ErrorReporter(String appId, Logger logger, ErrorContextProvider context, SystemInfoCollector systemInfo) {
	}

	public static void showError(String title, String message) {
		System.err.println(title + ": " + message);
	}

}
