/*
 * Checks the theme row of the item editor (screen 33) in a running program started on a new
 * temporary data directory. A fader item is added to the first layout and the screen is opened for
 * it by uid; the ThemePicker found in the view tree starts on "Default". A tap through the stage
 * on a named row of the choice popup must restyle the window, which is checked through the window
 * rule's background colour in the theme's stylesheet, and update the label. The dialog's first
 * menu item then adds a theme named "Custom-…"; after the program stops, desktop.json must hold
 * the file name of the theme picked from the list.
 */
package blob.main;

import static blob.ui.TestProgram.top;
import static blob.ui.TestWindow.onRenderThread;
import static blob.ui.TestWindow.texts;
import static blob.ui.TestWindow.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.controls.ChoiceButton;
import blob.item.Item;
import blob.json.Json;
import blob.json.JsonNode;
import blob.layout2.Layout;
import blob.popup.Popup;
import blob.table.RowView;
import blob.types.TypeInfo;
import blob.ui.Stage;
import blob.ui.TestProgram;
import blob.widget.Widget;


import org.dranevik.mixingstation.gdx.desktop.MsDesktopLauncher;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;

/** The item editor's Theme row (screen 33): the theme picked restyles the window and is kept. */
class ThemePickerAppTest {

    /**
     * Assigned on the test thread and read inside render-thread lambdas, hence volatile.
     */
    static volatile MsDesktopLauncher launcher;

    @Test void pickingAThemeRestylesTheWindowAndKeepsIt() throws Exception {
        // Kept as a File so desktop.json can be read from it after the program stops.
        final File data = Files.createTempDirectory("data").toFile();
        launcher = TestProgram.start(data.toPath());
        final ChoiceButton choice = onRenderThread(() -> {
            final Stage stage = launcher.app.ui.getStage();
            final Layout layout = launcher.app.layoutManager.layouts.get(0);
            stage.context.ui.host.close();
            final Item item = layout.horizontalView.getFactory(null).create(new TypeInfo("fader"));
            layout.horizontalView.add(item);
            // Restoring the screen with the item's uid points the item editor at the new fader.
            final var screen = stage.context.getScreen(33);
            screen.restoreState(new JsonNode().putString("uiUuid", item.uid));
            stage.context.showScreen(screen);
            launcher.app.view.layout();
            final ThemePicker picker = (ThemePicker) tree(launcher.app.view).stream().filter(ThemePicker.class::isInstance).findFirst().orElseThrow();
            // The picker's ChoiceButton is handed back out of the render thread for the later
            // lambdas.
            return (ChoiceButton) picker.getControl();
        });
        assertEquals("Default", onRenderThread(() -> choice.label.getText()));
        onRenderThread(() -> {
            choice.onClick(0);
            // The row is found by its first text in the popup's tree and tapped 5 px inside its
            // top-left corner, a touchDown and touchUp at the same point.
            final Widget row = tree(top()).stream().filter(w -> w instanceof RowView && texts(w).get(0).equals("Avantis")).findFirst().orElseThrow();
            launcher.app.ui.getStage().touchDown((int) (row.x + 5), (int) (row.y + 5), 0, 0);
            launcher.app.ui.getStage().touchUp((int) (row.x + 5), (int) (row.y + 5), 0, 0);
            return null;
        });
        onRenderThread(() -> {
            assertEquals("#1b2430", launcher.app.ui.getTheme().sheet.find("window").base.value("background-color"));
            // The picker is looked up again in the view tree to read its label after the tap.
            final ThemePicker picker = (ThemePicker) tree(launcher.app.view).stream().filter(ThemePicker.class::isInstance).findFirst().orElseThrow();
            assertEquals("Avantis", ((ChoiceButton) picker.getControl()).label.getText());
            ((ChoiceButton) picker.getControl()).onClick(0);
            ((ThemePicker.ThemeSelectionDialog) top()).menuItemSelected(0, null);
            ((Popup) top()).close();
            assertTrue(((ChoiceButton) picker.getControl()).label.getText().startsWith("Custom-"), "the added theme is the one shown");
            return null;
        });
        // desktop.json is read only after the program has stopped.
        TestProgram.stop();
        assertEquals("int-avantis.css", new Json().parse(new File(data, "desktop.json")).getString("theme", null));
    }
}
