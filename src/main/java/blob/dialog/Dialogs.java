package blob.dialog;

import blob.popup.MessageDialog;
import blob.ui.Stage;

/**
 * Dialogs made for the stage they show on.
 */
public final class Dialogs {

    public static MessageDialog message(Stage stage, String title, String text) {
        // Made in the stage's context and returned without being shown.
        MessageDialog dialog = new MessageDialog(stage.context, text);
        dialog.setTitle(title);
        return dialog;
    }
}
