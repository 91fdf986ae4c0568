/*
 * Drives the layout editor's selection canvas inside one running program, started once on a fresh
 * temporary data directory and stopped after all tests. Before each test, on the render thread,
 * the first layout's landscape view is emptied and a new SelectionEditor is attached to it at 400
 * x 400 px, with a listener that records each selected view. Tests add button items in canvas
 * units through add, make the editor pick them up with show, then feed touch sequences through
 * drag and check positions, sizes, drawing order and undo. The last two tests build a DiagramPanel
 * and an ItemEditor on the same stage context instead.
 */
package blob.main;

import static blob.ui.TestProgram.top;
import static blob.ui.TestWindow.texts;
import static blob.ui.TestWindow.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.app.MsApp;
import blob.control.TextButton;
import blob.item.Item;
import blob.layout2.Layout;
import blob.popup.Popup;
import blob.types.TypeInfo;
import blob.ui.Dimens;
import blob.ui.TestProgram;
import blob.ui.TestWindow;
import blob.widget.Widget;


import org.dranevik.mixingstation.gdx.desktop.MsDesktopLauncher;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** The layout editor's canvas on the running program's first layout, worked by touches. */
class LayoutEditorAppTest {

    /**
     * Written on the test thread in start and read inside render-thread lambdas, hence volatile.
     */
    private static volatile MsDesktopLauncher launcher;
    private Layout layout;
    private SelectionEditor editor;
    /**
     * Receives every view passed to onSelectionChanged, in order; the first test reads only its
     * last entry.
     */
    private final List<ResizableView> selections = new ArrayList<>();

    /**
     * Each run gets a newly created, empty data directory for the program.
     */
    @BeforeAll static void start() throws Exception {
        final Path data = Files.createTempDirectory("data");
        launcher = TestProgram.start(data);
    }

    @AfterAll static void stop() throws Exception {
        TestProgram.stop();
    }

    /** A 400 x 400 canvas on the first layout's landscape view, emptied, as the editor shows it. */
    @BeforeEach void open() throws Exception {
        // All editor work happens on the render thread; onRenderThread hands back the lambda's
        // return value, null here.
        TestWindow.onRenderThread(() -> {
            final MsApp app = launcher.app;
            layout = app.layoutManager.layouts.get(0);
            // The program and its first layout outlive each test, so the view is emptied to drop
            // items left by earlier tests.
            layout.horizontalView.clear();
            editor = new SelectionEditor(launcher.app.ui.getStage().context, layout.settings);
            editor.selectionListener = new SelectionListener() {
                @Override public void onSelectionChanged(ResizableView view, boolean isGroup) {
                    selections.add(view);
                }

                @Override public void onItemAction(int action, ResizableView view) {}
            };
            editor.attachDocument(layout.horizontalView, layout, app.layoutManager);
            // At 400 px a canvas unit of 1 is 400 px, so an item at 0.25 starts at 100 px and a
            // size of 0.25 is 100 px.
            editor.setBounds(0, 0, 400, 400);
            editor.layout();
            return null;
        });
    }

    /**
     * Creates a "button" item through the view's factory, with its top-left at (x, y) and size
     * 0.25 x 0.25 in canvas units; tests call it before show, which builds the editor's views for
     * the new items.
     */
    private Item add(float x, float y) throws Exception {
        final Item item = layout.horizontalView.getFactory(null).create(new TypeInfo("button"));
        item.position.set(x, y);
        item.size.set(0.25f, 0.25f);
        layout.horizontalView.add(item);
        return item;
    }

    /** Shows the items added so far, as the editor does when it comes up: grid cells of 10. */
    private void show() throws Exception {
        TestWindow.onRenderThread(() -> {
            // Attaching again, then layout and onShow, is what makes items added since open appear
            // on the canvas.
            editor.attachDocument(layout.horizontalView, layout, null);
            editor.layout();
            editor.onShow();
            return null;
        });
    }

    @Test void aClickSelectsADragMovesACornerResizesAndUndoTakesEachBack() throws Exception {
        final Item item = add(0.25f, 0.25f);
        show();
        TestWindow.onRenderThread(() -> {
            // Equal start and end make a tap: the item spans 100 to 200 px, so (150, 150) is
            // inside it and selects it.
            drag(150, 150, 150, 150);
            assertSame(item, editor.focusedItem.data);
            assertSame(editor.focusedItem, selections.get(selections.size() - 1));
            drag(150, 150, 183, 167);
            // Moved by the drag and onto the grid: x 133 -> 130, y 117 -> 120.
            assertEquals(0.325f, item.position.x, 1e-4);
            assertEquals(0.3f, item.position.y, 1e-4);
            assertEquals(0.25f, item.size.x, 1e-4);
            // After the move the item spans 130 to 230 px across and 120 to 220 px down, so (230,
            // 220) is its bottom-right corner; dragging by (40, 42) gives 140 and 142 px, both on
            // the grid as 140 = 0.35, while the top-left stays at 0.325.
            drag(230, 220, 270, 262);
            assertEquals(0.35f, item.size.x, 1e-4);
            assertEquals(0.35f, item.size.y, 1e-4);
            assertEquals(0.325f, item.position.x, 1e-4);
            // Each undo reports true and takes back one step: first the resize alone, leaving the
            // move, then the move.
            assertTrue(editor.undo());
            assertEquals(0.25f, item.size.x, 1e-4);
            assertEquals(0.325f, item.position.x, 1e-4);
            assertTrue(editor.undo());
            assertEquals(0.25f, item.position.x, 1e-4);
            assertEquals(0.25f, item.position.y, 1e-4);
            return null;
        });
    }

    /**
     * A marquee over two items holds them as one temporary group; ending the selection puts each
     * back where it was and in its place in the drawing order. Deleting such a selection removes
     * all its members, and one undo brings them back.
     */
    @Test void aMarqueeSelectionGroupsForAWhileAndIsDeletedAndRestoredAsOne() throws Exception {
        // In pixels the first item spans 120 to 220 down, the second 200 to 300 and the third 20
        // to 120, so the marquee from y 130 reaches the first two and not the third.
        final Item first = add(0.1f, 0.3f), second = add(0.5f, 0.5f), third = add(0.8f, 0.05f);
        show();
        TestWindow.onRenderThread(() -> {
            final List<Item> items = layout.horizontalView.getItems();
            // With multiSelect set, a drag starting on empty canvas at (5, 130), left of every
            // item, draws a marquee.
            editor.multiSelect = true;
            drag(5, 130, 395, 395);
            assertSame(editor.anchorItem, editor.focusedItem);
            // items is the view's own list, so it shows the group in place of its two members,
            // after the third item.
            assertEquals(List.of(third, editor.anchorItem.data), items);
            assertEquals(List.of(first, second), ((blob.itemtypes.GroupItem) editor.anchorItem.data).children);
            editor.multiSelect = false;
            // A tap on empty canvas with multiSelect off ends the selection and dissolves the
            // temporary group.
            drag(5, 395, 5, 395);
            assertEquals(List.of(first, second, third), items);
            assertEquals(0.1f, first.position.x, 1e-4);
            assertEquals(0.3f, first.position.y, 1e-4);
            assertEquals(0.5f, second.position.y, 1e-4);
            assertEquals(0.25f, second.size.x, 1e-4);
            editor.multiSelect = true;
            drag(5, 130, 395, 395);
            // Deleting the group's anchor removes both members in one step, and one undo restores
            // both; the restored list is checked by uid and order.
            editor.deleteItem(editor.anchorItem);
            assertEquals(List.of(third), items);
            assertTrue(editor.undo());
            assertEquals(List.of(first.uid, second.uid, third.uid), items.stream().map(i -> i.uid).collect(java.util.stream.Collectors.toList()));
            assertEquals(0.3f, items.get(0).position.y, 1e-4);
            return null;
        });
    }

    /** A new item goes to the middle of what the preview shows, also where the item editor takes part of the width. */
    @Test void theViewCentreIsTheMiddleOfTheVisibleCanvas() throws Exception {
        TestWindow.onRenderThread(() -> {
            final DiagramPanel preview = new DiagramPanel(launcher.app.ui.getStage().context, editor);
            // With the panel 200 px wide over the 400 px viewport, the visible middle is 100 px
            // across, 0.25, and 200 px down, 0.5.
            preview.setViewport(400, 400, 400, 400);
            preview.setBounds(0, 0, 200, 400);
            assertEquals(0.25f, preview.getViewCenter().x, 1e-4);
            assertEquals(0.5f, preview.getViewCenter().y, 1e-4);
            return null;
        });
    }

    /** The item editor set to another item edits that item's actions, wide (Edit beside the list) and narrow (in it). */
    @Test void theItemEditorSetToAnotherItemEditsThatItemsActions() throws Exception {
        final Item first = add(0.1f, 0.1f), second = add(0.5f, 0.5f);
        // Only the second item gets an action, a single entry of type "fixedCH", so switching to
        // it must show a list that differs from the first item's.
        second.getProperties().put("actions", new blob.json.JsonArray().add(new blob.json.JsonNode().putString("type", "fixedCH")));
        TestWindow.onRenderThread(() -> {
            final ItemEditor sidebar = new ItemEditor(launcher.app.ui.getStage().context);
            sidebar.setItem(first, false, () -> {}, id -> {});
            sidebar.setBounds(0, 0, 600, 400);
            sidebar.setItem(second, false, () -> {}, id -> {});
            sidebar.layout();
            // The Edit button is found by its label in the sidebar's widget tree; clicking it
            // opens a popup that top then returns.
            final TextButton edit = (TextButton) tree(sidebar).stream().filter(w -> w instanceof TextButton && ((TextButton) w).label.getText().equals("Edit")).findFirst().orElseThrow();
            edit.onClick(edit.itemId);
            final Widget actions = tree(top()).stream().filter(w -> w instanceof blob.list.ListView).findFirst().orElseThrow();
            assertEquals(2 * Dimens.rowHeight, actions.getPreferredSize().y, "its action and Add action");
            ((Popup) top()).close();
            // At 200 px wide the sidebar shows the action list in itself rather than beside an
            // Edit button.
            sidebar.setBounds(0, 0, 200, 400);
            sidebar.setItem(first, false, () -> {}, id -> {});
            sidebar.layout();
            assertEquals(2, java.util.Collections.frequency(texts(sidebar), "Actions"), "the header and the Edit row");
            return null;
        });
    }

    /**
     * Sends touchDown, then touchDragged only when the end point differs, then touchUp at the end,
     * all as pointer 0 and button 0; equal points therefore make a tap with no drag event.
     */
    private void drag(int x, int y, int toX, int toY) {
        editor.touchDown(x, y, 0, 0);
        if (toX != x || toY != y) editor.touchDragged(toX, toY, 0);
        editor.touchUp(toX, toY, 0, 0);
    }
}
