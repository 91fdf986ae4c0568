package blob.layoutscreens;

import static blob.ui.TestProgram.top;
import static blob.ui.TestWindow.texts;
import static blob.ui.TestWindow.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.control.TextButton;
import blob.globals.Globals;
import blob.item.Item;
import blob.json.JsonNode;
import blob.layout2.Layout;
import blob.layoutview.LayoutView;
import blob.popup.Popup;
import blob.types.TypeInfo;
import blob.ui.Stage;
import blob.ui.TestProgram;
import blob.ui.TestWindow;
import blob.widget.Widget;

import com.badlogic.gdx.Input;

import org.dranevik.mixingstation.gdx.desktop.MsDesktopLauncher;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;

/** The main view opens on the start layout in presentation (screen 30), left only with its password. */
class PresentationAppTest {

    private static volatile MsDesktopLauncher launcher;

    @BeforeAll static void start() throws Exception {
        launcher = TestProgram.start(Files.createTempDirectory("data"));
    }

    @AfterAll static void stop() throws Exception {
        TestProgram.stop();
    }

    @Test void backAsksForTheExitPasswordAWrongOneKeepsTheLayoutTheRightOneClosesIt() throws Exception {
        TestWindow.onRenderThread(() -> {
            final Stage stage = launcher.app.ui.getStage();
            final Layout layout = launcher.app.layoutManager.layouts.get(0);
            assertTrue(shown());
            final JsonNode state = launcher.app.view.getState().getObjectArray("screens", null)[0];
            assertEquals(30, state.getInt("type", 0));
            assertEquals(layout.id, state.getObject("state").getString("lId", null));

            layout.config.setPassword("pw");
            enter(stage, "wrong");
            assertTrue(texts(top()).contains("Wrong password"));
            ((Popup) top()).close();
            assertTrue(shown());

            // The status bar's Menu asks for it too: "Edit layout" opens only with the right one.
            for (String password : new String[] {"wrong", "pw"}) {
                press(stage, tree(launcher.app.statusView).stream().filter(w -> w instanceof TextButton).findFirst().orElseThrow());
                final Widget menu = tree(top()).stream().filter(w -> w instanceof blob.list.ListView).findFirst().orElseThrow();
                press(stage, menu.x + 5, menu.y + blob.ui.Dimens.rowHeight * 5.5f);
                type(stage, password);
                assertTrue(texts(top()).contains(password.equals("pw") ? "Edit layout" : "Wrong password"));
                ((Popup) top()).close();
                assertTrue(shown());
            }

            enter(stage, "pw");
            assertFalse(shown());
            assertEquals(0, launcher.app.view.getState().getObjectArray("screens", null).length);
            return null;
        });
    }

    @Test void editorFromTheMenuDeletesTheSelectedItemWithTheKeyUndoesWithCtrlZAndSavesTheLayoutOnLeaving() throws Exception {
        TestWindow.onRenderThread(() -> {
            final Stage stage = launcher.app.ui.getStage();
            final Layout layout = launcher.app.layoutManager.layouts.get(0);
            final Item item = layout.horizontalView.getFactory(null).create(new TypeInfo("fader"));
            item.size.set(0.2f, 0.2f);
            final LayoutEditScreen screen = (LayoutEditScreen) stage.context.getScreen(32);
            screen.restoreState(new JsonNode().putString("layID", layout.id));
            stage.context.showScreen(screen);
            launcher.app.view.layout();
            screen.editor.detail.addAndSelect(item);
            // Keys go through a popup that does not take them, as through the start dialog unpinned.
            final blob.popup.MessageDialog dialog = new blob.popup.MessageDialog(stage.context, "open");
            dialog.buildMenu();
            dialog.setPinned(false);
            stage.keyDown(Input.Keys.FORWARD_DEL);
            assertFalse(layout.horizontalView.getItems().stream().anyMatch(i -> i.uid.equals(item.uid)));
            stage.keyDown(Input.Keys.CONTROL_LEFT);
            stage.keyDown(Input.Keys.Z);
            stage.keyUp(Input.Keys.CONTROL_LEFT);
            assertTrue(layout.horizontalView.getItems().stream().anyMatch(i -> i.uid.equals(item.uid)));
            dialog.close();

            // The zoom tools close with Escape and with a touch outside them.
            screen.handleCommand(10, null);
            stage.keyDown(Input.Keys.ESCAPE);
            assertTrue(top() == launcher.app.view);
            screen.handleCommand(10, null);
            press(stage, 1, 1);
            assertTrue(top() == launcher.app.view);

            // A theme picked makes the view again: the editor keeps its zoom and its items.
            launcher.app.restyle();
            final blob.main.MainPanel editor = (blob.main.MainPanel) tree(launcher.app.view).stream().filter(w -> w instanceof blob.main.MainPanel).findFirst().orElseThrow();
            assertTrue(editor.preview.zoom.get() > 0);
            assertTrue(tree(editor).stream().anyMatch(w -> w instanceof blob.main.ResizableView && ((blob.main.ResizableView) w).data.uid.equals(item.uid)));
            stage.keyDown(Input.Keys.ESCAPE);
            assertTrue(Files.readString(Path.of(Globals.paths.path, "layouts.json")).contains(item.uid));
            return null;
        });
    }

    @Test void aTapOnALayoutButtonSetsItsActionActive() throws Exception {
        TestWindow.onRenderThread(() -> {
            final blob.core.AppCore core = (blob.core.AppCore) launcher.app.getServices();
            core.search.startOffline(new blob.dmmodel.DmDevice(), 2, null, null);
            final Layout layout = new Layout(launcher.app.layoutManager, "tap", "Tap");
            layout.horizontalView.add(layout.horizontalView.getFactory(null).create(new blob.json.Json().parse(
                    "{\"type\": \"button\", \"size\": [1, 1], \"actions\": [{\"type\": \"fixedCH\", \"ch\": 1, \"f\": \"tap\"}]}"), null), -1);
            final LayoutView view = new LayoutView(launcher.app.ui.host, layout);
            view.setBounds(0, 0, 400, 300);
            view.layout();
            final Widget button = tree(view).stream().filter(w -> w instanceof blob.item.ItemWidget).findFirst().orElseThrow();
            assertTrue(button.touchDown(200, 150, 0));
            button.touchUp(200, 150, 0);
            assertEquals(true, core.mixer.parameters.getProperty("ch.1.tap", false).get());
            view.dispose();
            return null;
        });
    }

    private static void enter(Stage stage, String password) {
        stage.keyDown(Input.Keys.ESCAPE);
        type(stage, password);
    }

    /** Types the password into the dialog on top and presses Ok. */
    private static void type(Stage stage, String password) {
        final Widget dialog = top();
        assertTrue(dialog instanceof blob.dialog.Dialog);
        for (char c : password.toCharArray()) stage.keyTyped(c);
        press(stage, tree(dialog).stream().filter(w -> w instanceof TextButton && ((TextButton) w).label.getText().equals("Ok")).findFirst().orElseThrow());
    }

    private static void press(Stage stage, Widget w) {
        press(stage, w.x + w.width / 2, w.y + w.height / 2);
    }

    private static void press(Stage stage, float x, float y) {
        stage.touchDown((int) x, (int) y, 0, 0);
        stage.touchUp((int) x, (int) y, 0, 0);
    }

    private static boolean shown() {
        return tree(launcher.app.view).stream().anyMatch(w -> w instanceof LayoutView);
    }
}
