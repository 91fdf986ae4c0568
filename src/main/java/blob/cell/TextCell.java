package blob.cell;

import blob.app.AppContext;
import blob.text.Label;

/** The text of a table cell. */
public class TextCell extends Label {

    /** Where the text sits vertically: 0 centred, 1 top, 2 bottom, 3 centred with the row's padding. */
    public int gravity;

    public TextCell(AppContext ac, String text, int horizontal, int vertical) {
        // Gravity 3 reaches the label as 0 (centred), while gravity itself keeps the 3.
        super(ac, text, horizontal, vertical == 3 ? 0 : vertical);
        gravity = vertical;
    }
}
