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
