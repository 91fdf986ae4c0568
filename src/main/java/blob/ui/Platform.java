package blob.ui;

import blob.app.AppContext;
import blob.dialog.Dialog;

import java.io.File;

/** The dialogs the user interface offers on this platform. */
public class Platform {

    private ShareCallback shareCallback;

    public Dialog createInputDialog(AppContext app, String title, String text, String warning, String confirmLabel) {
        return new Dialog(app, title, text, warning, confirmLabel);
    }

    /** Who is told how the next shared file went. */
    public void setShareCallback(ShareCallback callback) {
        shareCallback = callback;
    }

    /**
     * Asks for a file to import, by its path: a .msz archive (preset, theme, backup or settings) or an
     * image. The file is left where it is.
     */
    public void open(AppContext app) {
        // The empty text leaves the path field blank; the hint tells what to type.
        final Dialog dialog = createInputDialog(app, "Import file", "", "Path of the file", "Import");
        dialog.setCallback(path -> {
            // Outer blanks are trimmed, so a pasted path with a trailing newline still resolves.
            final File file = new File(path.trim());
            // A missing path or a directory gives false, and nothing is imported.
            if (!file.isFile()) return false;
            final blob.popup.FileImporter importer = new blob.popup.FileImporter(app, new blob.service.Services(app));
            // The importer copies from the file and leaves it in place.
            importer.keepSource = true;
            // The check is case-sensitive; any other name goes to importFile as an image.
            if (file.getName().endsWith(blob.popup.FileImporter.fileExtension)) importer.importZip(file, null);
            else importer.importFile(file);
            return true;
        });
        dialog.buildMenu();
    }

    /** Hands the file to the system's share dialog. */
    public void shareFile(File file) {
        ShareSheet.share(file, shareCallback);
    }

    /** Told whether the user shared the file or turned the dialog down. */
    public interface ShareCallback {
        void onAccepted();

        void onRejected();
    }
}
