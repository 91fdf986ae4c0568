package blob.menu;

import blob.app.AppContext;
import blob.control.TextButton;

/** A button for a menu entry; a click tells the menu listener the entry's id. */
public class MenuButton extends TextButton {

    protected MenuListener menuListener;

    public MenuButton(AppContext app, MenuItem item, String styleName) {
        super(app, item.label, item.id, styleName);
    }

    public void setMenuListener(MenuListener listener) {
        menuListener = listener;
    }

    @Override public void onClick(int id) {
        menuListener.menuItemSelected(id, this);
    }
}
