/*
 * Checks the menus LayoutMenus builds. The tool menu's buttons write the editor mode into a
 * Property and show the chosen mode through each child's binding. The context, item and add menus
 * list the ids that fit a group item, locked or unlocked, flattened by the ids helper.
 */
package blob.layout2;

import static blob.ui.TestWindow.*;
import static org.junit.jupiter.api.Assertions.*;

import blob.app.AppContext;
import blob.item.Item;
import blob.layout.MenuView;
import blob.menu.MenuItem;
import blob.property.Property;
import blob.types.TypeInfo;
import blob.ui.Stage;
import blob.widget.Widget;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

class LayoutMenusTest {

    @Test void toolMenuButtonsSwitchTheEditorMode() throws Exception {
        final Stage stage = stage();
        final AppContext ac = context();
        final Property<Integer> mode = new Property<>(0);
        // The tool menu writes the editor mode into the property it is given and reads it back.
        final MenuItem root = LayoutMenus.buildToolMenu(mode);
        run(() -> {
            final MenuView menu = new MenuView(ac);
            // A listener that does nothing: the mode change must come from the menu item itself,
            // not from this listener.
            menu.listener = id -> {};
            stage.addChild(menu);
            menu.setBounds(0, 0, 400, 40);
            menu.setMenu(root);
            // Child 2 is taken as the Move button. Clicking it sets the mode to 1, and root child
            // 1 then reports itself chosen.
            final Widget move = menu.children.get(2);
            click(move.x + 5, move.y + 5);
            return null;
        });
        assertEquals(1, mode.get());
        assertTrue(root.children.get(1).binding.get(), "Move shows as chosen");
        assertFalse(root.children.get(0).binding.get());
    }

    /**
     * Flattens a two-level menu into a list of ids. A section with no children adds its own id;
     * any other section adds each child's id in order.
     */
    private static List<Integer> ids(MenuItem menu) {
        final List<Integer> ids = new ArrayList<>();
        for (MenuItem section : menu.children)
            if (section.children.isEmpty())
                ids.add(section.id);
            else
                for (MenuItem item : section.children)
                    ids.add(item.id);
        return ids;
    }

    @Test void itemMenusOfferWhatFitsTheSelection() {
        final Item group = new Item();
        group.type = new TypeInfo("group");
        // An unlocked group with the flag false gives ids 1, 2, 5, 6, 4, 8 and 9.
        assertEquals(List.of(1, 2, 5, 6, 4, 8, 9), ids(LayoutMenus.buildContextMenu(group, false)));
        group.locked = true;
        // Locking the group and passing true replaces ids 5 and 6 with 12 and 7.
        assertEquals(List.of(1, 2, 12, 7, 4, 8, 9), ids(LayoutMenus.buildContextMenu(group, true)));

        final Property<Boolean> picker = new Property<>(false);
        // buildItemMenu puts ids 3, 11 and 10 ahead of the context entries, and leaves out id 6.
        final MenuItem menu = LayoutMenus.buildItemMenu(group, false, true, picker);
        assertEquals(List.of(3, 11, 10, 1, 2, 5, 7, 4, 8, 9), ids(menu));
        // Setting the binding of root child 2 writes true into the picker property passed in.
        menu.children.get(2).binding.set(true, null);
        assertTrue(picker.get());
        // Called with false, the add menu offers only id 3.
        assertEquals(List.of(3), ids(LayoutMenus.buildAddMenu(false)));
    }
}
