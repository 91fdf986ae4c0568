package blob.menu;

import blob.widget.Widget;

/** Told which menu entry was chosen, and on which widget. */
public interface MenuListener {

    /**
     * source is the widget that was clicked, such as the entry's MenuButton.
     */
    void menuItemSelected(int id, Widget source);
}
