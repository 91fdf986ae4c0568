package blob.touch;

import blob.table.RowView;

/** Shows a row as pressed while a touch holds it. */
public final class TouchFeedback {

    private final RowView row;

    public TouchFeedback(RowView row) {
        this.row = row;
    }

    public void press() {
        row.pressedLook = true;
    }

    public void release() {
        row.pressedLook = false;
    }

    public void cancel() {
        // A cancelled touch clears the look just as a release does.
        row.pressedLook = false;
    }
}
