package blob.support;

import blob.app.MsApp;
import blob.globals.Globals;
import blob.host.Host;

import java.io.File;
import java.io.IOException;

/** Writes the layouts to their file when an editor is left, so an edit outlives a crash. */
public final class Autosave {
	private Autosave() {}

	public static void save(Host host, MsApp app) throws IOException {
		// Only the first of the layout manager's file names is written, under the global path.
		app.layoutManager.save(new File(Globals.paths.path, app.layoutManager.getFileNames()[0]));
	}
}
