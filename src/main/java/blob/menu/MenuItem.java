package blob.menu;

import blob.app.AppContext;
import blob.property.Property;

import java.util.ArrayList;
import java.util.List;

/** An entry of a menu tree; the root is an entry without label holding the others. */
public class MenuItem {

    public final int id;

    public final String label, icon;

    /** 0 for a plain entry, 1 for a submenu whose entries are choices. */
    public int type;

    /** The state key a chosen entry sets, its value, and whether the entry is shown. */
    public String key;

    public Object value;

    /**
     * False until set, so an entry is hidden by default.
     */
    public boolean visible;

    public final List<MenuItem> children = new ArrayList<>();

    /** Switched on while the entry is chosen; choosing the entry sets it on. May be null. */
    public Property<Boolean> binding;

    /** A toggle entry: its button flips the value and shows it. */
    public Property<Boolean> checked;

    public MenuItem() {
        // The root: id 0, no label, no icon, plain type.
        this(0, null, null, 0);
    }

    public MenuItem(int id, String label, String icon, int type) {
        this.id = id;
        this.label = label;
        this.icon = icon;
        this.type = type;
    }

    /** The toolbar button of the entry. */
    public MenuButton create(AppContext ctx) {
        // Each call makes a new button, which observes checked when checked is set.
        return new MenuButton(ctx, this, "menu-item");
    }

    /** A plain entry with the label. */
    public static MenuItem create(String label) {
        // Id 0, like every submenu, so such entries cannot be told apart by id.
        return new MenuItem(0, label, null, 0);
    }

    public void add(MenuItem item) {
        children.add(item);
    }

    /**
     * Returns the new child so it can be filled further.
     */
    public MenuItem addItem(int id, String label, String icon, int type) {
        final MenuItem item = new MenuItem(id, label, icon, type);
        children.add(item);
        return item;
    }

    /** Adds an entry holding entries of its own. */
    public MenuItem addSubmenu(String label, String icon, int type) {
        // Submenus always get id 0.
        return addItem(0, label, icon, type);
    }
}
