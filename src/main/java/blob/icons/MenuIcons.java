package blob.icons;

/** Names of the icons of menu entries. */
public final class MenuIcons {
	/**
	 * The icon name of a menu entry that opens a submenu.
	 */
	public static final String SUBMENU = "submenu";
}
