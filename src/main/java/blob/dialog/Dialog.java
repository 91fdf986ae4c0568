/*
 * Shows a pinnable popup with a text field, a warning label and a confirm button stacked in one
 * column. The confirm button passes the typed text to the callback, and a true answer closes the
 * popup. However the popup closes, dispose runs, and it then tells the close listener.
 */
package blob.dialog;

import blob.app.AppContext;
import blob.callback.InputCallback;
import blob.compose.Arrangement;
import blob.control.TextButton;
import blob.option.Option;
import blob.popup.PinnablePopup;
import blob.text.Label;
import blob.text.TextArea;
import blob.ui.ClickListener;
import blob.ui.Dimens;
import blob.ui.DialogStyle;

import java.util.List;

/** Asks the user for a line of text; the confirm button hands it to the callback. */
public class Dialog extends PinnablePopup {

    private final TextArea input;

    private final Label warning;

    private final TextButton confirm;

    private InputCallback callback;

    private ClickListener onClose;

    public Dialog(AppContext app, String title, String text, String warning, String confirmLabel) {
        super(app);
        if (title != null) setTitle(title);
        input = new TextArea(app, text);
        input.wrap = false;
        // A null warning becomes empty text, and the label is added to the column either way.
        this.warning = new Label(app, warning == null ? "" : warning, 1);
        confirm = new TextButton(app, confirmLabel, 0);
        // setCallback must have been called before the button is clicked; a callback that returns
        // false leaves the dialog open, so the user can change the text.
        confirm.clickListener = id -> {
            if (callback.onInput(input.getText())) close();
        };
        addChild(input);
        addChild(this.warning);
        addChild(confirm);
    }

    public void setOptions(List<Option> options) {
        input.options = options;
    }

    /** Told when the dialog is gone, whichever way it was closed. */
    public void setOnClose(ClickListener onClose) {
        this.onClose = onClose;
    }

    @Override public void dispose() {
        super.dispose();
        // Runs after the popup's own dispose and passes 0 as the click id.
        if (onClose != null) onClose.onClick(0);
    }

    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }

    public void setStyle(DialogStyle style) {
        input.password = style == DialogStyle.PASSWORD;
        // Sets the current text again after the password flag changes, so text already typed is
        // shown under the new style.
        input.setText(input.getText());
    }

    /** Whether a touch outside the dialog cancels it. */
    public void setCancelable(boolean cancelable) {
        autoHide = cancelable;
    }

    /** Opens the dialog with the typing going to its text. */
    @Override public void buildMenu() {
        super.buildMenu();
        getDisplay().setFocus(input);
    }

    @Override protected float maxContentHeight(float contentMaxWidth, float contentMaxHeight) {
        // Caps the content at four rows, whatever limits the popup offers.
        return Dimens.rowHeight * 4;
    }

    @Override protected void layoutChildren(float x, float y, float w, float h) {
        final Arrangement column = new Arrangement(0, Dimens.padding);
        column.add(input);
        column.add(warning);
        column.add(confirm);
        column.setBounds(x, y, w, h);
    }
}
