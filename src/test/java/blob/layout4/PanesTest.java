/*
 * Drives Splitter and ZoomPane on a test stage. The splitter test drags the grip between two panes
 * and checks the ratio, its upper clamp, the end of dragging after release, and collapsing. The
 * zoom test fits content into the pane, scrolls, clips, and checks that touches map into the
 * content's coordinates, both normally and in bypass.
 */
package blob.layout4;

import static blob.ui.TestWindow.*;
import static org.junit.jupiter.api.Assertions.*;

import blob.app.AppContext;
import blob.control.TextButton;
import blob.layout.Background;
import blob.ui.Stage;
import blob.widget.Container;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

class PanesTest {

    @Test void draggingTheSplitterGripResizesThePanesWithinTheRatioLimits() throws Exception {
        final Stage stage = stage();
        final AppContext ac = context();
        run(() -> {
            final Background a = new Background(ac), b = new Background(ac);
            final Splitter s = new Splitter(ac, a, b);
            stage.addChild(s);
            // A width of 625 with a 25-pixel grip leaves 600 for the two panes, so a ratio of 0.5
            // gives the first pane 300.
            s.setBounds(0, 0, 625, 400);
            assertEquals(300, a.width, 0.01f);
            // The touch at x 312 falls on the grip, which spans 300 to 325.
            stage.touchDown(312, 200, 0, 0);
            stage.touchDragged(374, 210, 0);
            // A 62-pixel drag moves the ratio by 62/625, measured over the full width, so the
            // ratio becomes 374.5/625, about 0.599.
            assertEquals((312.5f + 62) / 625, s.ratio, 1e-4f, "moved by the drag, over the full width");
            assertEquals(600 * s.ratio, a.width, 0.01f);
            // The second pane starts right after the 25-pixel grip.
            assertEquals(a.width + 25, b.x, 0.01f);
            stage.touchDragged(700, 210, 0);
            stage.touchUp(700, 210, 0, 0);
            // Dragging to 700 would give a ratio above 0.9, so the ratio is clamped at 0.9.
            assertEquals(0.9f, s.ratio, 1e-4f);
            stage.touchDragged(100, 210, 0);
            assertEquals(0.9f, s.ratio, 1e-4f, "no drag after the release");
            b.setColor(blob.color.Colors.parse("#ff0000"));
            s.setCollapsed(true);
            // Collapsing gives the first pane the full 625, and the red second pane is not drawn
            // over it.
            assertEquals(625, a.width, 0.01f);
            assertFalse(same(pixel(600, 200), "#ff0000"), "the second pane is not drawn over the first");
            return null;
        });
    }

    @Test void zoomPaneFitsScrollsClipsAndMapsTouchesIntoTheContent() throws Exception {
        final Stage stage = stage();
        final AppContext ac = context();
        final List<Integer> clicks = new ArrayList<>();
        run(() -> {
            final Container content = new Container(ac) {
                final TextButton button = new TextButton(ac, "x", 5);
                {
                    addChild(new Background(ac));
                    addChild(button);
                    button.clickListener = clicks::add;
                }

                @Override public void layout() {
                    // The background fills the content's bounds, and the button is fixed at 200 to
                    // 300 by 100 to 200 in content coordinates.
                    children.get(0).setBounds(x, y, width, height);
                    button.setBounds(200, 100, 100, 100);
                }
            };
            final ZoomPane<Container> pane = new ZoomPane<>(ac, content);
            stage.addChild(pane);
            // A content size of 400 by 300 in a 200 by 150 pane fits at scale 0.5.
            pane.setContentSize(400, 300);
            pane.setBounds(100, 100, 200, 150);
            assertEquals(0.5f, pane.scale, 1e-6f);
            // The pane point (125, 75) maps to the content point (250, 150) at scale 0.5, which
            // falls inside the button.
            click(100 + 125, 100 + 75);
            assertEquals(List.of(5), clicks);

            pane.scale = 1;
            // At scale 1 and offset 0 the content draws from the pane's corner, and the point at x
            // 350 lies past the pane's right edge at 300.
            pane.clampOffset(0, 0);
            assertTrue(same(pixel(150, 150), "#2b2d31"), "content inside the pane");
            assertTrue(same(pixel(350, 150), "#202225"), "content beyond the pane is clipped");
            // An offset of -150, -50 puts the button at screen 150 to 250 on both axes. The click
            // at (200, 200) hits it, and the click at (350, 250) misses.
            pane.scrollBy(-150, -50);
            assertEquals(-150, pane.getOffset().x, 0.01f);
            click(100 - 150 + 250, 100 - 50 + 150);
            assertEquals(List.of(5, 5), clicks);
            click(100 + 250, 100 + 150);
            assertEquals(2, clicks.size(), "the button moved with the scroll");

            // In bypass the content keeps its own coordinates, so (250, 150) falls inside the
            // button's 200 to 300 by 100 to 200.
            pane.bypass = true;
            pane.setBounds(100, 100, 200, 150);
            click(250, 150);
            assertEquals(List.of(5, 5, 5), clicks, "in bypass the content is where it is drawn");
            return null;
        });
    }
}
