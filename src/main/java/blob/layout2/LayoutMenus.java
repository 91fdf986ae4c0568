/*
 * Builds the layout editor's menus as MenuItem trees. Entries are identified by the number passed
 * as their first argument, and the same numbers are reused across menus (3 for Add, 11 for Paste).
 * The tool menu binds each entry to a value setter on the given mode property, while buildItemMenu
 * extends the context menu with extra entries at the front.
 */
package blob.layout2;

import blob.binding.ValueSetter;
import blob.icon.Icons;
import blob.item.Item;
import blob.menu.MenuItem;
import blob.property.Property;

/**
 * Static builders for the quick-action menus. <br>
 * Each method returns a fresh menu tree.
 */
public final class LayoutMenus
{
	public static MenuItem buildToolMenu(Property<Integer> mode)
	{
		MenuItem root=new MenuItem();

		MenuItem noop=root.addItem(13, "Default", "cursor",
			0);
		// Choosing an entry writes its mode to the property: 0 for Default, 1 for Move, 2 for
		// Select.
		noop.binding=new ValueSetter(mode, 0);

		MenuItem move=root.addItem(15, "Move", "move",
			0);
		move.binding=new ValueSetter(mode, 1);

		MenuItem select=root.addItem(14, "Select", "select",
			0);
		select.binding=new ValueSetter(mode, 2);

		return root;
	}

	public static MenuItem buildContextMenu(Item selected,
										   boolean isGroup)
	{
		MenuItem root=new MenuItem();

		// Ungroup is offered only for an item of type "group" when isGroup is false; when isGroup
		// is true, Group is offered instead, so the two never appear together.
		boolean wasGroup=!isGroup&&selected.type.id.equals("group");

		MenuItem sec=root.addSubmenu("UI", Icons.NONE, 0);
		sec.addItem(1, "Copy", "copy", 0);
		sec.addItem(2, "Duplicate", "copy", 2);
		if(wasGroup)
			sec.addItem(5, "Ungroup", "link", 0);
		else if(isGroup)
			sec.addItem(12, "Group", "link", 0);
		// Lock or Unlock is chosen from the item's current locked flag.
		if(selected.locked)
			sec.addItem(7, "Unlock", "unlocked", 0);
		else
			sec.addItem(6, "Lock", "lock", 0);
		sec.addItem(4, "Delete", "trash", 0);

		MenuItem order=root.addSubmenu("Ordering", Icons.NONE, 0);
		order.addItem(8, "To front", Icons.NONE, 2);
		order.addItem(9, "To back", Icons.NONE, 2);

		return root;
	}

	public static MenuItem buildAddMenu(boolean clipboardHasItem)
	{
		MenuItem root=new MenuItem();
		root.addItem(3, "Add", "new",
			0);
		// Paste appears only when the clipboard has an item.
		if(clipboardHasItem)
			root.addItem(11, "Paste", "paste",
				0);
		return root;
	}

	public static MenuItem buildItemMenu(Item selected, boolean isGroup,
										boolean canPaste,
										Property<Boolean> openPicker)
	{
		// context menu plus Add, Edit and, if possible, Paste entries
		MenuItem root=buildContextMenu(selected, isGroup);
		// Add goes first and Edit second; Paste, when allowed, is inserted at index 1 and pushes
		// Edit to third, giving Add, Paste, Edit, UI, Ordering.
		root.children.add(0, new MenuItem(3, "Add", "new",
			0));
		MenuItem edit=new MenuItem(10, "Edit", "gear",
			0);
		// Edit is bound to the openPicker property itself rather than to a value setter.
		edit.binding=openPicker;
		root.children.add(1, edit);
		if(canPaste)
			root.children.add(1, new MenuItem(11, "Paste", "paste",
				0));
		return root;
	}
}
