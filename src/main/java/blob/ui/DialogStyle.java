package blob.ui;

/** How a dialog shows the text typed into it. */
public enum DialogStyle {
    /**
     * Chosen per dialog; TEXT is the plain case.
     */
    TEXT, PASSWORD
}
