package blob.ui;

import blob.app.AppContext;
import blob.dialog.Dialog;

/** The dialogs the user interface offers on this platform. */
public class Platform {

    public Dialog createInputDialog(AppContext app, String title, String text, String warning, String confirmLabel) {
        return new Dialog(app, title, text, warning, confirmLabel);
    }
}
