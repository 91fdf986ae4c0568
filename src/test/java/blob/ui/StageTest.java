/*
 * GUI tests on the shared TestWindow. Each test empties the stage, builds widgets on the render
 * thread, and checks layout, theme colours read back from the frame buffer, and how clicks and
 * pointer moves reach widgets. Panel is a column with a label over a row of two buttons whose
 * click listeners report ids 1 and 2.
 */
package blob.ui;

import static blob.ui.TestWindow.*;
import static org.junit.jupiter.api.Assertions.*;

import blob.app.AppContext;
import blob.compose.Arrangement;
import blob.control.TextButton;
import blob.controls.ContextButton;
import blob.geom.Rect;
import blob.node.LayoutNode;
import blob.text.Label;
import blob.widget.Container;

import com.badlogic.gdx.graphics.Color;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

class StageTest {

    /** A column: a label above two buttons side by side. */
    static final class Panel extends Container {
        final Label label;
        final TextButton left, right;

        Panel(AppContext ac) {
            super(ac);
            label = new Label(ac, "Hello", 1);
            left = new TextButton(ac, "Left", 1);
            right = new TextButton(ac, "Right", 2);
            addChild(label);
            addChild(left);
            addChild(right);
        }

        @Override public LayoutNode layoutContent() {
            // With the 10 of this row, the 400-wide panel leaves each button (400 − 10) / 2 = 195,
            // the width the test checks.
            final Arrangement row = new Arrangement(1, 10);
            row.add(left);
            row.add(right);
            final Arrangement column = new Arrangement(0, 0);
            column.add(label);
            column.add(row);
            return column;
        }
    }

    @Test void windowDrawsTheTreeInTheThemeAndAClickReachesTheWidgetUnderThePointer() throws Exception {
        final Stage stage = stage();
        final AppContext ac = context();
        final List<Integer> clicks = new ArrayList<>();
        // Widgets are built, added and sized on the render thread; run waits for the result.
        final Panel panel = run(() -> {
            final Panel p = new Panel(ac);
            p.left.clickListener = clicks::add;
            p.right.clickListener = clicks::add;
            stage.addChild(p);
            p.setBounds(20, 20, 400, 100);
            return p;
        });
        // Coordinates run from the top, so the buttons start below the label, at the panel's y of
        // 20 plus the label's preferred height.
        assertEquals(20 + panel.label.getPreferredSize().y, panel.left.y, 0.01f);
        assertEquals(195, panel.left.width, 0.01f);
        run(() -> {
            // (5, 5) lies outside the panel, so it shows the window background.
            assertTrue(same(pixel(5, 5), "#202225"), "window colour");
            assertTrue(same(pixel((int) panel.right.x + 3, (int) panel.right.y + 3), "#3b3e44"), "button colour");
            boolean text = false;
            // Scans the label's area above the buttons for a bright pixel; red above 0.5 counts as
            // drawn text.
            for (int x = 20; x < 80 && !text; x++) {
                for (int y = 20; y < (int) panel.left.y && !text; y++) text = pixel(x, y).r > 0.5f;
            }
            assertTrue(text, "label drawn in the label colour");
            click(panel.right.x + 50, panel.right.y + 10);
            click(panel.label.x + 5, panel.label.y + 5);
            return null;
        });
        // The click on the right button reports 2; the one on the label reports nothing.
        assertEquals(List.of(2), clicks);
    }

    @Test void hoverRestylesAndADisabledButtonIgnoresClicks() throws Exception {
        final Stage stage = stage();
        final AppContext ac = context();
        final List<Integer> clicks = new ArrayList<>();
        run(() -> {
            final TextButton b = new TextButton(ac, "B", 7);
            b.clickListener = clicks::add;
            stage.addChild(b);
            b.setBounds(100, 100, 100, 40);
            stage.mouseMoved(150, 120);
            // The hover colour is sampled while the pointer is over the button; moving away must
            // then restore the plain colour.
            final Color hover = pixel(103, 103);
            stage.mouseMoved(300, 300);
            assertTrue(same(hover, "#4a4e55"));
            assertTrue(same(pixel(103, 103), "#3b3e44"));
            b.setEnabled(false);
            // A disabled button shows the disabled colour and the click adds nothing.
            click(150, 120);
            assertTrue(same(pixel(103, 103), "#2f3136"));
            b.setEnabled(true);
            // A press on the button with the release at x 400, outside it, gives no click.
            stage.touchDown(150, 120, 0, 0);
            stage.touchUp(400, 120, 0, 0);
            return null;
        });
        assertEquals(List.of(), clicks, "a release off the button is no click");
    }

    @Test void contextButtonTakesItsRulesAndStatesFromTheTheme() throws Exception {
        final Stage stage = stage();
        final AppContext ac = context();
        run(() -> {
            // The assertion messages name the theme rule each colour comes from: "button x", then
            // "button enabled x" with its :hover and :disabled states.
            final ContextButton b = new ContextButton(ac, "Mix", "x");
            stage.addChild(b);
            b.setBounds(100, 100, 200, 60);
            // The corner pixel is the border; 3 px in lies the fill.
            assertTrue(same(pixel(100, 100), "#55585e"), "border");
            assertTrue(same(pixel(103, 103), "#3b3e44"), "button x");
            b.setEnabled(true);
            assertTrue(same(pixel(103, 103), "#2f6fb0"), "button enabled x");
            b.onHover(true);
            assertTrue(same(pixel(103, 103), "#4a4e55"), "its :hover state");
            b.setContextMenuOpen(true);
            final Rect m = b.getMenuBounds();
            // With the menu open, the indicator fills the centre of the menu bounds.
            assertTrue(same(pixel((int) (m.x + m.width / 2), (int) (m.y + m.height / 2)), "#f0a030"), "indicator");
            b.disable();
            b.setEnabled(false);
            assertTrue(same(pixel(103, 103), "#2f3136"), "its :disabled state");
            return null;
        });
    }
}
