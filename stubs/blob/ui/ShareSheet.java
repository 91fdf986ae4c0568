package blob.ui;

import java.io.File;

/**
 * Stand-in for the operating system's share dialog, which this build has no access to: it sends
 * the file nowhere and answers as a user who turns the dialog down, so the caller drops the file.
 */
final class ShareSheet {

	static void share(File file, Platform.ShareCallback callback) {
		if (callback != null) callback.onRejected();
	}
}
