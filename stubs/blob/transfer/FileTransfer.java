package blob.transfer;

import blob.app.AppContext;
import blob.popup.ExportPopup;
import blob.popup.MessageDialog;
import blob.storage.Storage;

import java.io.File;

/**
 * Stand-in for the transfer of library files to and from the online community, which this build has
 * no access to: nothing is sent or fetched; the user is told so, and a file handed over is dropped.
 */
public final class FileTransfer {

    private final AppContext app;

    public FileTransfer(AppContext app, Storage storage) {
        this.app = app;
    }

    /** Would fetch files of the kind from the community; tells the user none can be fetched. */
    public void importFiles(int kind, Runnable done) {
        MessageDialog.create(app, "Import", "The community is not reachable from this build").buildMenu();
    }

    /** Would upload the file; tells the user it can't be, and lets the cleaner delete it. */
    public void shareFile(File file, ExportPopup.TempFileCleaner cleaner) {
        cleaner.run();
        MessageDialog.create(app, "Share", "The community is not reachable from this build").buildMenu();
    }
}
