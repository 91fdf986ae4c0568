package blob.callback;

/** Receives the text a dialog's user confirmed. */
public interface InputCallback {

    /** @return whether the text is taken; if not, the dialog stays open */
    boolean onInput(String text);
}
