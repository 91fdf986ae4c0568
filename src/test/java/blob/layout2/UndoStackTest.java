/*
 * Tests UndoStack against an ItemContainer. pushMove records an item's earlier position and size,
 * pushState snapshots every item, and undo restores the newest entry into the view. The history is
 * bounded, so the oldest entries fall away once the limit is passed. Undo on an empty history
 * changes nothing.
 */
package blob.layout2;

import static org.junit.jupiter.api.Assertions.*;

import blob.app.Application;
import blob.geom.Vec2;
import blob.item.Item;
import blob.item.ItemContainer;
import blob.itemtypes.GroupItem;
import blob.resources.ResourceSet;
import blob.types.TypeInfo;

import org.junit.jupiter.api.Test;

class UndoStackTest {

    /**
     * A minimal Application. getStore returns a new map on every call, so nothing stored through
     * it persists.
     */
    private static final Application APP = new Application() {
        @Override public ResourceSet getResources() { return new ResourceSet(); }
        @Override public java.util.Map<String, Object> getStore() { return new java.util.HashMap<>(); }
    };

    private static Item item(String type, float x, float y) {
        // Group items are built as GroupItem so children can be added to them.
        final Item item = type.equals("group") ? new GroupItem() : new Item();
        item.type = new TypeInfo(type);
        item.position.set(x, y);
        item.size.set(10, 20);
        return item;
    }

    @Test void undoingAMoveRestoresPositionAndSize() {
        final ItemContainer view = new ItemContainer();
        final Item fader = item("fader", 5, 5);
        view.add(fader, -1);
        final UndoStack undo = new UndoStack();
        // Copies are taken before the change, because pushMove is given the values that undo will
        // restore.
        final Vec2 oldPos = new Vec2(fader.position), oldSize = new Vec2(fader.size);
        fader.position.set(50, 60);
        fader.size.set(30, 40);
        // The move is pushed after the item has already changed, so the stack holds the old values
        // (5,5) and (10,20).
        undo.pushMove(fader, oldPos, oldSize);

        undo.undo(view, APP);
        assertEquals(5, fader.position.x);
        assertEquals(20, fader.size.y);
        // One undo consumes the only entry.
        assertTrue(undo.history.isEmpty());
        undo.undo(view, APP); // nothing left: no change, no failure
        assertEquals(5, fader.position.y);
    }

    @Test void undoingAStateRebuildsEveryItemWithGroupsAndProperties() {
        final ItemContainer view = new ItemContainer();
        final GroupItem group = (GroupItem) item("group", 1, 2);
        group.children.add(item("mute", 3, 4));
        final Item strip = item("strip", 7, 8);
        strip.getProperties().putString("chStripSetting", "p1");
        strip.locked = true;
        view.add(group, -1);
        view.add(strip, -1);
        final UndoStack undo = new UndoStack();
        // The snapshot is taken before the group is removed and the strip is moved, so undo has to
        // rebuild both.
        undo.pushState(view);
        view.getItems().remove(0);
        strip.position.set(0, 0);

        // Undo replaces the view's items with rebuilt ones: the group with its mute child at
        // (3,4), and the strip back at x 7 with its lock flag and chStripSetting property.
        undo.undo(view, APP);
        assertEquals(2, view.getItems().size());
        final GroupItem g = (GroupItem) view.getItems().get(0);
        assertEquals("mute", g.children.get(0).type.id);
        assertEquals(4, g.children.get(0).position.y);
        final Item s = view.getItems().get(1);
        assertEquals(7, s.position.x);
        assertTrue(s.locked);
        assertEquals("p1", s.getProperties().getString("chStripSetting", null));
    }

    @Test void keepsTheLatestFiftyEdits() {
        final ItemContainer view = new ItemContainer();
        final Item item = item("pan", 0, 0);
        view.add(item, -1);
        final UndoStack undo = new UndoStack();
        // 51 moves, each to x = i, overflow the fifty-entry history. The entry for move 1, which
        // holds old x 0, is dropped.
        for (int i = 1; i <= 51; i++) {
            final Vec2 old = new Vec2(item.position);
            item.position.set(i, 0);
            undo.pushMove(item, old, new Vec2(item.size));
        }
        assertEquals(50, undo.history.size());
        // Sixty undos empty the history, and the extra calls do nothing. The last entry undone is
        // move 2, which restores x 1.
        for (int i = 0; i < 60; i++)
            undo.undo(view, APP);
        assertEquals(1, item.position.x, "the first move was dropped");
    }
}
