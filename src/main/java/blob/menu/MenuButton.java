/*
 * Ties a MenuItem to a text button. A toggle item's checked property drives the button's selected
 * look. A click flips that property, switches the item's binding on, then reports the id.
 */
package blob.menu;

import blob.app.AppContext;
import blob.control.TextButton;

/** A button for a menu entry; a click tells the menu listener the entry's id. */
public class MenuButton extends TextButton {

    protected MenuListener menuListener;

    private final MenuItem item;

    public MenuButton(AppContext app, MenuItem item, String styleName) {
        super(app, item.label, item.id, styleName);
        this.item = item;
        if (item.checked != null)
            item.checked.observe((on, source) -> setSelected(on));
    }

    public void setMenuListener(MenuListener listener) {
        menuListener = listener;
    }

    /**
     * The steps run in order: toggle, binding, listener. setMenuListener must have been called
     * before any click, because menuListener is called without a check.
     */
    @Override public void onClick(int id) {
        if (item.checked != null)
            item.checked.set(!item.checked.get(), this);
        if (item.binding != null)
            item.binding.set(true, this);
        menuListener.menuItemSelected(id, this);
    }
}
