package blob.ui;

import blob.globals.Globals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the operating system's share dialog, which this build has no access to: it sends the
 * file nowhere but saves a copy in the data directory's "exports" folder, as a user saving it to a
 * folder would, and answers "accepted"; when that fails it answers as a user who turns the dialog down.
 */
final class ShareSheet {

	static void share(File file, Platform.ShareCallback callback) {
		try {
			File dir = new File(Globals.paths.path, "exports");
			dir.mkdirs();
			Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			if (callback != null) callback.onAccepted();
		} catch (IOException | RuntimeException e) {
			if (callback != null) callback.onRejected();
		}
	}
}
