/*
 * Runs the full desktop application once for the whole class on a temporary data directory and
 * drives it on its render thread through TestWindow helpers. The tests cover the exit password in
 * presentation, the layout editor's keys, undo, zoom tools and restyle, and layout buttons whose
 * actions set mixer parameters, move a scene selection, or load stored scene files. Scene loads
 * run on the app's task queue, so those tests tap on the render thread and then poll the first
 * channel's level from the test thread. The offline helper prepares the mixer and scene files that
 * most tests read.
 */
package blob.layoutscreens;

import static blob.ui.TestProgram.top;
import static blob.ui.TestWindow.texts;
import static blob.ui.TestWindow.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.control.TextButton;
import blob.globals.Globals;
import blob.item.Item;
import blob.json.JsonNode;
import blob.layout2.Layout;
import blob.layoutview.LayoutView;
import blob.main.ItemEditor;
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
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The main view opens on the start layout in presentation (screen 30), left only with its password. */
class PresentationAppTest {

    /**
     * Set in the BeforeAll method and read inside render-thread callbacks, so volatile makes the
     * write visible there.
     */
    private static volatile MsDesktopLauncher launcher;

    @BeforeAll static void start() throws Exception {
        // One launch serves every test, so state left by one test is seen by the next, and
        // layouts.get(0) is the start layout each time.
        launcher = TestProgram.start(Files.createTempDirectory("data"));
    }

    @AfterAll static void stop() throws Exception {
        TestProgram.stop();
    }

    @Test void backAsksForTheExitPasswordAWrongOneKeepsTheLayoutTheRightOneClosesIt() throws Exception {
        TestWindow.onRenderThread(() -> {
            final Stage stage = launcher.app.ui.getStage();
            final Layout layout = launcher.app.layoutManager.layouts.get(0);
            // The start layout is on screen before any password is set.
            assertTrue(shown());

            layout.config.setPassword("pw");
            // Escape asks for the password, and a wrong one raises a popup while the layout stays
            // shown.
            enter(stage, "wrong");
            assertTrue(texts(top()).contains("Wrong password"));
            ((Popup) top()).close();
            assertTrue(shown());

            // The status bar's Menu asks for it too: "Edit layout" opens only with the right one.
            for (String password : new String[] {"wrong", "pw"}) {
                // Opens the status bar's first text button, then presses five and a half row
                // heights down the list, which is the row at index 5.
                press(stage, tree(launcher.app.statusView).stream().filter(w -> w instanceof TextButton).findFirst().orElseThrow());
                final Widget menu = tree(top()).stream().filter(w -> w instanceof blob.list.ListView).findFirst().orElseThrow();
                press(stage, menu.x + 5, menu.y + blob.ui.Dimens.rowHeight * 5.5f);
                type(stage, password);
                // Only the right password leads on to "Edit layout"; the wrong one raises the same
                // "Wrong password" popup.
                assertTrue(texts(top()).contains(password.equals("pw") ? "Edit layout" : "Wrong password"));
                ((Popup) top()).close();
                assertTrue(shown());
            }

            // The right password closes the layout, leaving no LayoutView, no titled label and an
            // empty screens state.
            enter(stage, "pw");
            assertFalse(shown());
            // The title bar keeps no subtitle of the layout closed.
            assertTrue(launcher.app.view.children.stream().noneMatch(w -> w instanceof blob.text.Label && !((blob.text.Label) w).getText().isEmpty()));
            assertEquals(0, launcher.app.view.getState().getObjectArray("screens", null).length);
            return null;
        });
    }

    @Test void editorFromTheMenuDeletesTheSelectedItemWithTheKeyUndoesWithCtrlZAndSavesTheLayoutOnLeaving() throws Exception {
        TestWindow.onRenderThread(() -> {
            final Stage stage = launcher.app.ui.getStage();
            final Layout layout = launcher.app.layoutManager.layouts.get(0);
            // The fader is created by the layout's factory but not yet added; addAndSelect adds it
            // and selects it.
            final Item item = layout.horizontalView.getFactory(null).create(new TypeInfo("fader"));
            item.size.set(0.2f, 0.2f);
            // Screen 32 is restored to edit this layout by its id before it is shown.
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
            // A touch at (1, 1) lands outside the zoom tools.
            press(stage, 1, 1);
            assertTrue(top() == launcher.app.view);

            // A theme picked makes the view again: the editor keeps its zoom, its items and the one selected.
            screen.editor.detail.selectByUid(item.uid);
            // restyle rebuilds the view, so the editor is looked up again in the tree instead of
            // being reused.
            launcher.app.restyle();
            final blob.main.MainPanel editor = (blob.main.MainPanel) tree(launcher.app.view).stream().filter(w -> w instanceof blob.main.MainPanel).findFirst().orElseThrow();
            assertTrue(editor.preview.zoom.get() > 0);
            assertTrue(tree(editor).stream().anyMatch(w -> w instanceof blob.main.ResizableView && ((blob.main.ResizableView) w).data.uid.equals(item.uid)));
            assertEquals(item.uid, editor.detail.focusedItem.data.uid);
            // The state saved on exit holds the selection too; a restart (here a restyle) shows it again.
            final JsonNode[] screens = launcher.app.view.getState().getObjectArray("screens", null);
            // The newest screen state stores the selected item's uid under "luid".
            assertEquals(item.uid, screens[screens.length - 1].getObject("state").getString("luid", null));
            launcher.app.restyle();
            // Escape leaves the editor, which writes layouts.json under the data path with the new
            // item in it.
            stage.keyDown(Input.Keys.ESCAPE);
            assertTrue(Files.readString(Path.of(Globals.paths.path, "layouts.json")).contains(item.uid));
            return null;
        });
    }

    @Test void aTapOnALayoutButtonSetsItsActionActive() throws Exception {
        TestWindow.onRenderThread(() -> {
            final blob.core.AppCore core = (blob.core.AppCore) launcher.app.getServices();
            // Starts an offline mixer so that the action has parameters to write.
            core.search.startOffline(new blob.dmmodel.DmDevice(), 2, null, null);
            final Layout layout = new Layout(launcher.app.layoutManager, "tap", "Tap");
            layout.horizontalView.add(layout.horizontalView.getFactory(null).create(new blob.json.Json().parse(
                    "{\"type\": \"button\", \"size\": [1, 1], \"actions\": [{\"type\": \"fixedCH\", \"ch\": 1, \"f\": \"tap\"}]}"), null), -1);
            final LayoutView view = new LayoutView(launcher.app.ui.host, layout);
            view.setBounds(0, 0, 400, 300);
            view.layout();
            final Widget button = tree(view).stream().filter(w -> w instanceof blob.item.ItemWidget).findFirst().orElseThrow();
            // touchDown must return true for the button to take the touch.
            assertTrue(button.touchDown(200, 150, 0));
            button.touchUp(200, 150, 0);
            assertEquals(true, core.mixer.parameters.getProperty("ch.1.tap", false).get());
            // The view was never added to the stage, so it is disposed of by hand.
            view.dispose();
            return null;
        });
    }

    /** A layout button given a show action "Next", another "Go" and a third "Load 1", tapped in presentation. */
    @Test void showActionsMoveTheSelectionOverTheStoredScenesAndLoadThem() throws Exception {
        final LayoutView view = TestWindow.onRenderThread(() -> {
            // Buttons with show actions -9, -5 and 0, and the selection starts at slot 0.
            final LayoutView shown = present(show(-9), show(-5), show(0));
            blob.cw.App.session().track.getSlotBank().getSelection().set(0, null);
            return shown;
        });
        final List<Widget> buttons = tree(view).stream().filter(w -> w instanceof blob.item.ItemWidget).collect(Collectors.toList());
        // After the first two taps the first channel reaches -10 dB, scene B's level. After the
        // third it reaches -20 dB, scene A's, leaving current slot 0 and selection 1.
        tap(buttons.get(0), buttons.get(1));
        awaitLevel(-10f);
        tap(buttons.get(2));
        awaitLevel(-20f);
        TestWindow.onRenderThread(() -> {
            final blob.yx.SlotBank bank = blob.cw.App.session().track.getSlotBank();
            assertEquals(0, bank.getCurrent().get());
            assertEquals(1, bank.getSelection().get());
            view.dispose();
            return null;
        });
    }

    /** Show buttons on screen before a mixer connects follow the show track of each mixer that connects later. */
    @Test void showActionsShownBeforeAMixerConnectsLoadTheScenesOnceOneDoes() throws Exception {
        final blob.core.AppCore core = (blob.core.AppCore) launcher.app.getServices();
        final LayoutView view = TestWindow.onRenderThread(() -> {
            offline();
            core.search.stop();
            // The view is built after the search has stopped, so its buttons exist with no mixer
            // running.
            return view(show(-9), show(-5));
        });
        // Twice the mixer is stopped and started again offline, and the same buttons must then
        // load scene B on each new mixer.
        for (int connection = 0; connection < 2; connection++) {
            TestWindow.onRenderThread(() -> {
                core.search.stop();
                offline();
                return null;
            });
            // The buttons are collected on the render thread and tapped through tap, which returns
            // there too.
            final List<Widget> buttons = TestWindow.onRenderThread(() -> tree(view).stream().filter(w -> w instanceof blob.item.ItemWidget).collect(Collectors.toList()));
            tap(buttons.get(0), buttons.get(1));
            awaitLevel(-10f);
        }
        TestWindow.onRenderThread(() -> {
            view.dispose();
            return null;
        });
    }

    /** Next and Prev stop at the bank's ends: the selection stays, and the slot past an end is none. */
    @Test void theSelectionStaysAtTheBanksEnds() throws Exception {
        TestWindow.onRenderThread(() -> {
            offline();
            final blob.yx.SlotBank bank = blob.cw.App.session().track.getSlotBank();
            // offline leaves a bank of two slots, A and B, one for each scene file.
            assertEquals(List.of("A", "B"), bank.getSlots().stream().map(blob.yx.Slot::getName).collect(Collectors.toList()));
            // There is no slot before slot 0 and none after slot 1.
            assertNull(bank.prevSlot(0));
            assertNull(bank.nextSlot(1));
            assertEquals(1, bank.nextSlot(0).getIndex());
            final LayoutView view = present(show(-8), show(-9), show(-11));
            final List<Widget> buttons = tree(view).stream().filter(w -> w instanceof blob.item.ItemWidget).collect(Collectors.toList());
            bank.getSelection().set(0, this);
            // With selection 0 the first button leaves the selection at 0, and two presses of the
            // second stop at 1.
            press(buttons.get(0));
            assertEquals(0, bank.getSelection().get());
            press(buttons.get(1));
            press(buttons.get(1));
            assertEquals(1, bank.getSelection().get());
            // Go Previous loads the slot before the current one, and none before the first
            bank.getCurrent().set(1, this);
            // With current slot 1 the third button loads slot 0, and a second press keeps 0
            // because nothing comes before it.
            press(buttons.get(2));
            assertEquals(0, bank.getCurrent().get());
            press(buttons.get(2));
            assertEquals(0, bank.getCurrent().get());
            view.dispose();
            return null;
        });
    }

    /** A show action follows its track to another bank of slots when the track's place changes. */
    @Test void aShowActionFollowsItsTrackToAnotherBank() throws Exception {
        TestWindow.onRenderThread(() -> {
            offline();
            final blob.yx.SceneTrack first = new blob.yx.SceneTrack(), second = new blob.yx.SceneTrack();
            // The second bank starts with selection 1, so the action's text changes from A to B
            // when the place moves to 1.
            second.getSelection().set(1, this);
            final blob.property.Property<Integer> place = new blob.property.Property<>(0);
            final blob.dv.Session session = blob.cw.App.session();
            final blob.yx.Track shown = session.track;
            // The session's track is replaced by one whose slot bank follows the place property,
            // and the original is restored at the end.
            session.track = new blob.yx.Track() {
                public blob.yx.SlotBank getSlotBank() { return place.get() == 0 ? first : second; }
                public blob.property.Property<Integer> getIndexProperty() { return place; }
            };
            final blob.action.Action go = launcher.app.ui.host.getActionRegistry().createByType("show");
            // The state is read before startLoading, so tracking starts with action -5 already
            // set.
            go.readState(new JsonNode().put("action", -5), true);
            go.startLoading();
            assertEquals("A", go.getValueText());
            place.set(1, this);
            assertEquals("B", go.getValueText());
            go.stopLoading();
            session.track = shown;
            return null;
        });
    }

    /**
     * The item editor's Actions give a button without actions a scene load, set to a stored scene through the
     * action's own menu; a tap in presentation loads it.
     */
    @Test void anActionGivenInTheItemEditorLoadsItsSceneOnATap() throws Exception {
        final Item item = TestWindow.onRenderThread(() -> {
            offline();
            final Item button = new Layout(launcher.app.layoutManager, "e", "E").horizontalView.getFactory(null).create(new TypeInfo("button"));
            button.size.set(1, 1);
            final ItemEditor editor = new ItemEditor(launcher.app.ui.getStage().context);
            // The callbacks are empty. openEditor shows the editor popup whose lists choose works
            // through.
            editor.setItem(button, false, () -> {}, i -> {});
            editor.openEditor();
            return button;
        });
        TestWindow.onRenderThread(() -> {
            assertTrue(texts(top()).contains("Actions"));
            // Each choose clicks an entry of the list popup on top: the first entry, the msScene
            // type by its index in TYPES, two more first entries, then scene B.
            choose(0);
            choose(blob.registry.ActionRegistry.TYPES.indexOf("msScene"));
            choose(0);
            choose(0);
            final List<String> scenes = new ArrayList<>();
            // Scene names are read from the preset store filtered to "scene", in list order, so
            // B's index matches its entry in the popup.
            for (Object scene : blob.cw.App.presets().getStore().listFiltered("scene").getChildren()) scenes.add(((blob.library.LibraryItem<?>) scene).getName());
            choose(scenes.indexOf("B"));
            ((Popup) top()).close();
            // The chosen scene is stored in the action as the file name under "fp".
            assertEquals("scene-B.json", item.getActions().get(0).getString("fp", null));
            return null;
        });
        // The edited action drives a new presentation view, and a tap on it loads B at -10 dB.
        final LayoutView view = TestWindow.onRenderThread(() -> present(item.getActions().get(0)));
        tap(tree(view).stream().filter(w -> w instanceof blob.item.ItemWidget).findFirst().orElseThrow());
        awaitLevel(-10f);
        TestWindow.onRenderThread(() -> {
            view.dispose();
            return null;
        });
    }

    /** A scene load whose preset file is gone does nothing on a tap, and the window goes on. */
    @Test void aLoadOfAPresetWhoseFileIsGoneDoesNothing() throws Exception {
        // The action points at a scene file that offline never writes.
        final LayoutView view = TestWindow.onRenderThread(() -> present(new JsonNode().putString("type", "msScene").putString("fp", "scene-Gone.json")));
        tap(tree(view).stream().filter(w -> w instanceof blob.item.ItemWidget).findFirst().orElseThrow());
        // A fixed wait gives any queued load time to act before the level is checked, still at -30
        // dB.
        Thread.sleep(500);
        assertEquals(-30f, level((blob.core.AppCore) launcher.app.getServices()), 1e-3);
        TestWindow.onRenderThread(() -> {
            view.dispose();
            return null;
        });
    }

    /** A channel action given without a channel takes the selected one by its place in the layout: the DM's last mix. */
    @Test void aChannelActionWithoutAChannelTakesTheSelectedOne() throws Exception {
        TestWindow.onRenderThread(() -> {
            final blob.core.AppCore core = offline();
            final int last = core.channels.channels.length - 1;
            // Selects the channel at the last index of the channel array.
            core.selection.channel.set(core.channels.channels[last], null);
            final blob.action.Action action = launcher.app.ui.host.getActionRegistry().createByType("fixedCH");
            action.startLoading();
            // With no channel given, the action's JSON carries the selected channel's index.
            assertEquals(last, action.toJson().getInt("ch", -1));
            action.stopLoading();
            return null;
        });
    }

    /**
     * Template for a stored scene: the two %s take the scene name and the first channel's level.
     */
    private static final String SCENE = "{\"consoleMeta\": {\"model\": \"yamaha-dm7\", \"modelId\": 0, \"id\": 0}, "
            + "\"meta\": {\"name\": \"%s\", \"uuid\": \"scene\", \"timestamp\": 1}, \"scope\": -1, \"Mix\": {\"ch.0.data.mix.lvl\": %s}}";

    /** An offline DM with the level of its first channel at -30 dB, and two stored scenes: A at -20 dB and B at -10 dB. */
    private static blob.core.AppCore offline() throws Exception {
        final blob.core.AppCore core = (blob.core.AppCore) launcher.app.getServices();
        // An offline mixer is started only when the current mixer is not of this type, so repeated
        // calls reuse it.
        if (!(core.mixer instanceof blob.dmmixer.Mixer)) core.search.startOffline(new blob.dmmodel.DmDevice(), 0, null, null);
        final Path presets = Files.createDirectories(Path.of(Globals.paths.path, "presets"));
        // Both scene files are rewritten on every call.
        Files.writeString(presets.resolve("scene-A.json"), String.format(SCENE, "A", "-20"));
        Files.writeString(presets.resolve("scene-B.json"), String.format(SCENE, "B", "-10"));
        // Resets the first channel's level to -30, so each test starts from the same value.
        core.mixer.parameters.getProperty("ch.0.mix.lvl", true).set(-30f, null);
        return core;
    }

    private static float level(blob.core.AppCore core) {
        // Reads the value as a Number and converts it, whatever numeric type the property holds.
        return ((Number) core.mixer.parameters.getProperty("ch.0.mix.lvl", true).get()).floatValue();
    }

    private static JsonNode show(int action) {
        return new JsonNode().putString("type", "show").put("action", action);
    }

    /** A layout of one button per action, in a row, shown as presentation shows it. */
    private static LayoutView present(JsonNode... actions) throws Exception {
        offline();
        return view(actions);
    }

    /**
     * Buttons share the width equally. With three actions each is a third wide, at x 0, 1/3 and
     * 2/3, and all take the full height.
     */
    private static LayoutView view(JsonNode... actions) {
        final Layout layout = new Layout(launcher.app.layoutManager, "show", "Show");
        for (int i = 0; i < actions.length; i++) {
            final Item item = layout.horizontalView.getFactory(null).create(new TypeInfo("button"));
            // Each button holds a one-element action array.
            item.getProperties().put("actions", new blob.json.JsonArray().add(actions[i]));
            item.position.set(i / (float) actions.length, 0);
            item.size.set(1f / actions.length, 1);
            layout.horizontalView.add(item, -1);
        }
        final LayoutView view = new LayoutView(launcher.app.ui.host, layout);
        view.setBounds(0, 0, 400, 300);
        view.layout();
        return view;
    }

    private static void press(Widget button) {
        // Presses one pixel inside the button's corner. touchDown must accept the touch, or the
        // test fails.
        assertTrue(button.touchDown(button.x + 1, button.y + 1, 0));
        button.touchUp(button.x + 1, button.y + 1, 0);
    }

    /**
     * Runs every press in a single render-thread call, in the order given.
     */
    private static void tap(Widget... buttons) throws Exception {
        TestWindow.onRenderThread(() -> {
            for (Widget button : buttons) press(button);
            return null;
        });
    }

    /** Waits for the first channel's level: a scene loads on the app's task queue. */
    private static void awaitLevel(float expected) throws Exception {
        final blob.core.AppCore core = (blob.core.AppCore) launcher.app.getServices();
        // Polls up to 100 times, 100 ms apart, for about ten seconds, and stops early once the
        // level is within 0.001 of the expected value.
        for (int i = 0; i < 100 && Math.abs(level(core) - expected) > 1e-3; i++) Thread.sleep(100);
        assertEquals(expected, level(core), 1e-3);
    }

    /** Picks the entry of the list popup on top. */
    private static void choose(int index) {
        // Calls the list's click listener directly with the index instead of touching a row.
        tree(top()).stream().filter(w -> w instanceof blob.list.ListView).map(w -> (blob.list.ListView<?, ?>) w).findFirst().orElseThrow().listener.onClick(index);
    }

    private static void enter(Stage stage, String password) {
        // Escape brings up the password dialog before the typing starts.
        stage.keyDown(Input.Keys.ESCAPE);
        type(stage, password);
    }

    /** Types the password into the dialog on top and presses Ok. */
    private static void type(Stage stage, String password) {
        final Widget dialog = top();
        assertTrue(dialog instanceof blob.dialog.Dialog);
        // Each character goes through keyTyped, then the button labelled "Ok" is pressed at its
        // centre.
        for (char c : password.toCharArray()) stage.keyTyped(c);
        press(stage, tree(dialog).stream().filter(w -> w instanceof TextButton && ((TextButton) w).label.getText().equals("Ok")).findFirst().orElseThrow());
    }

    private static void press(Stage stage, Widget w) {
        press(stage, w.x + w.width / 2, w.y + w.height / 2);
    }

    private static void press(Stage stage, float x, float y) {
        // The casts truncate fractional coordinates toward zero.
        stage.touchDown((int) x, (int) y, 0, 0);
        stage.touchUp((int) x, (int) y, 0, 0);
    }

    private static boolean shown() {
        // A layout counts as shown when any LayoutView is in the main view's tree.
        return tree(launcher.app.view).stream().anyMatch(w -> w instanceof LayoutView);
    }
}
