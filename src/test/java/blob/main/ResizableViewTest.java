/*
 * Tests ResizableView's touch handling on plain containers, with views placed in pixels and
 * touches sent through the stage so its hit testing picks the view. The nested Editor serves as
 * both resize and item listener: it routes each bounds change to a SnapCalculator over a 640 x 480
 * area whose candidates are all views it added, and records "moved", "click" and "long" events.
 * The three tests cover snapping to a neighbour's edge, free following and corner resizing; taking
 * the gap of two neighbours when no edge is near; and taps, linked items and locked items.
 */
package blob.main;

import static blob.ui.TestWindow.*;
import static org.junit.jupiter.api.Assertions.*;

import blob.app.AppContext;
import blob.geom.Rect;
import blob.geom.Vec2;
import blob.item.Item;
import blob.layout.Background;
import blob.resize.ResizeListener;
import blob.layout2.ItemListener;
import blob.ui.Stage;
import blob.widget.Container;
import blob.widget.Widget;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

class ResizableViewTest {

    /** Snaps as the layout editor does and records what the views report. */
    static final class Editor implements ResizeListener, ItemListener {
        final List<Widget> views = new ArrayList<>();
        /**
         * The calculator holds the live views list, so each view added later becomes a snap
         * candidate.
         */
        final SnapCalculator snapping = new SnapCalculator(new Rect(0, 0, 640, 480), views);
        final List<String> events = new ArrayList<>();

        @Override public void constrainBounds(ResizableView view, Rect bounds, Rect last, int handle) {
            // Snapping alone shapes the bounds; last is not used here.
            snapping.applySnapStep(view, bounds, handle);
        }

        @Override public void onBoundsChanged(ResizableView view, Rect bounds) {}

        @Override public void onMoved(ResizableView view, Vec2 from, Vec2 fromSize) {
            // Snap state is cleared when a move completes, before the next press.
            snapping.reset();
            events.add("moved");
        }

        @Override public void syncBounds() {}

        @Override public void onItemPressed(int state, Object item) {
            events.add("click");
        }

        @Override public void onItemMoved(int from, int to, Object item) {}

        @Override public void onItemReleased(int state, Object item) {
            events.add("long");
        }

        /**
         * Places a square view of the given size with its top-left at (x, y) px, registers it for
         * snapping and adds it to the canvas.
         */
        ResizableView add(AppContext ac, Container parent, float x, float y, float size) {
            final ResizableView v = new ResizableView(ac, new Background(ac), this, new Item());
            v.resizable = true;
            v.listener = this;
            v.place(x, y, size, size);
            views.add(v);
            parent.addChild(v);
            return v;
        }
    }

    /**
     * The moving view c spans 200 to 240 px; a press at its centre (220, 220) moves it rather than
     * resizing.
     */
    @Test void draggingMovesAndResizesWithTheFingerAndSnapsToNeighbourEdges() throws Exception {
        final Stage stage = stage();
        final AppContext ac = context();
        run(() -> {
            final Editor editor = new Editor();
            final Container canvas = new Container(ac);
            stage.addChild(canvas);
            editor.add(ac, canvas, 100, 100, 50);
            editor.add(ac, canvas, 300, 300, 50);
            final ResizableView c = editor.add(ac, canvas, 200, 200, 40);
            stage.touchDown(220, 220, 0, 0);
            // Dragging 47 px left puts its left edge at 153, close to the first view's right edge
            // at 150, so it lands on 150.
            stage.touchDragged(173, 220, 0);
            assertEquals(150, c.x, 0.01f, "left edge 153 snaps to the neighbour's right edge 150");
            stage.touchDragged(260, 220, 0);
            assertEquals(240, c.x, 0.01f, "follows the finger, no snap line near");
            stage.touchUp(260, 220, 0, 0);
            assertEquals(List.of("moved"), editor.events);

            // c now spans 240 to 280 px across and 200 to 240 down, so (280, 240) is its
            // bottom-right handle; the whole drag from the press is (-10, +36), giving 40 - 10 =
            // 30 wide and 40 + 36 = 76 high.
            stage.touchDown(280, 240, 0, 0);
            stage.touchDragged(300, 270, 0);
            stage.touchDragged(270, 276, 0);
            assertEquals(240, c.x, 0.01f, "the bottom-right handle keeps the left edge");
            assertEquals(30, c.width, 0.01f, "size from the size at the press plus the whole drag");
            assertEquals(76, c.height, 0.01f);
            stage.touchUp(270, 276, 0, 0);
            return null;
        });
    }

    /**
     * The pair spans 100 to 140 and 180 to 220 px, a gap of 40; c starts at 300.
     */
    @Test void withoutAnEdgeToAlignToAMovedItemTakesTheGapOfItsNeighbours() throws Exception {
        final Stage stage = stage();
        final AppContext ac = context();
        run(() -> {
            final Editor editor = new Editor();
            final Container canvas = new Container(ac);
            stage.addChild(canvas);
            editor.add(ac, canvas, 100, 200, 40);
            editor.add(ac, canvas, 180, 200, 40);
            final ResizableView c = editor.add(ac, canvas, 300, 200, 40);
            stage.touchDown(320, 220, 0, 0);
            // Dragging 37 px left puts c at 263, 43 px right of the pair; it lands at 260 to
            // repeat their 40 px gap, with the guide starting at the second view's right edge,
            // 220.
            stage.touchDragged(283, 220, 0);
            assertEquals(260, c.x, 0.01f, "gap 43 to the right of the pair becomes their gap 40");
            assertTrue(editor.snapping.horizontalResult.active);
            assertEquals(220, editor.snapping.horizontalResult.startBounds.x, 0.01f, "guide from the neighbour");
            stage.touchUp(283, 220, 0, 0);
            return null;
        });
    }

    /**
     * v spans 400 to 460 px across and 50 to 110 down; a tap at its centre reports one click and
     * no move.
     */
    @Test void clickReportsWithoutMoveAndLinkedOrLockedItemsStayPut() throws Exception {
        final Stage stage = stage();
        final AppContext ac = context();
        run(() -> {
            final Editor editor = new Editor();
            final Container canvas = new Container(ac);
            stage.addChild(canvas);
            final ResizableView v = editor.add(ac, canvas, 400, 50, 60);
            click(430, 80);
            assertEquals(List.of("click"), editor.events);

            final ResizableView w = editor.add(ac, canvas, 100, 300, 60);
            // (160, 360) is w's bottom-right corner; the drag that follows from its centre moves w
            // by 10 px and leaves its 60 px width alone.
            click(160, 360);
            stage.touchDown(130, 330, 0, 0);
            stage.touchDragged(140, 340, 0);
            stage.touchUp(140, 340, 0, 0);
            assertEquals(60, w.width, 0.01f, "a drag after a tap on a corner moves the view");
            assertEquals(110, w.x, 0.01f);

            // Cleared so the linked check sees only its own events.
            editor.events.clear();
            v.data.linked = true;
            stage.touchDown(430, 80, 0, 0);
            stage.touchDragged(470, 120, 0);
            stage.touchUp(470, 120, 0, 0);
            assertEquals(400, v.x, 0.01f);
            assertEquals(List.of(), editor.events, "a linked item reports no edit");

            v.data.linked = false;
            v.locked = true;
            stage.touchDown(430, 80, 0, 0);
            stage.touchDragged(470, 120, 0);
            stage.touchUp(470, 120, 0, 0);
            assertEquals(400, v.x, 0.01f, "a locked item passes touches to its widget");
            return null;
        });
    }
}
