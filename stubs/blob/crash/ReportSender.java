package blob.crash;

import blob.errors.ErrorReporter;

/**
 * Stand-in for the sender of the crash reports kept in the data directory. The report server
 * cannot be had, so nothing is sent.
 */
public final class ReportSender {

	public ReportSender(ErrorReporter reporter, String dataDir) {
	}

	public void start() {
	}

}
