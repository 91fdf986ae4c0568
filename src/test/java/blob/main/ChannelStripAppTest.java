/*
 * Drives the desktop launcher's UI through TestProgram, started once for the class on a new
 * temporary data directory and stopped after all tests, so every test shares one running app and
 * its layouts. Most tests run their body on the render thread through TestWindow.onRenderThread,
 * find widgets by walking the view's widget tree, and read popups from the top of the stage.
 * Covered are adding and editing a channel strip preset, the minimum value field on a fader
 * without actions, a minimum value control cleared before its action was looked at, and a preset
 * screen reopened after deletion.
 */
package blob.main;

import static blob.ui.TestProgram.top;
import static blob.ui.TestWindow.texts;
import static blob.ui.TestWindow.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.action.Action;
import blob.control.TextButton;
import blob.controls.ChoiceButton;
import blob.fields.NumberField;
import blob.item.Item;
import blob.json.JsonNode;
import blob.layout2.Layout;
import blob.layout3.Preset;
import blob.layoutscreens.ChannelStripPresetScreen;
import blob.popup.Popup;
import blob.property.Property;
import blob.text.TextArea;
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
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

/**
 * A fader's channel strip row in the item editor (screen 33) adds a preset, chosen for the fader at once, which
 * opens in screen 74: its name and its items' order are edited there.
 */
class ChannelStripAppTest {

    private static volatile MsDesktopLauncher launcher;

    @BeforeAll static void start() throws Exception {
        launcher = TestProgram.start(Files.createTempDirectory("data"));
    }

    @AfterAll static void stop() throws Exception {
        TestProgram.stop();
    }

    @Test void addingAPresetChoosesItForTheFaderAndItsScreenRenamesIt() throws Exception {
        TestWindow.onRenderThread(() -> {
            final Stage stage = launcher.app.ui.getStage();
            final Layout layout = launcher.app.layoutManager.layouts.get(0);
            stage.context.ui.host.close();
            // A new fader is added to the first layout's horizontal view; its uid reaches the
            // editor through restored screen state.
            final Item item = layout.horizontalView.getFactory(null).create(new TypeInfo("fader"));
            layout.horizontalView.add(item);
            final Widget editor = open(stage, 33, "uiUuid", item.uid);
            final ChoiceButton choice = (ChoiceButton) tree(editor).stream().filter(w -> w instanceof ChoiceButton).findFirst().orElseThrow();
            // A fader starts on the Global choice.
            assertEquals("Global", choice.label.getText());
            choice.onClick(0);
            ((ChannelStripPanel.PresetListDialog) top()).menuItemSelected(0, null);
            // Relies on the preset just added being the first value in chStripSettings.
            final Preset preset = launcher.app.layoutManager.chStripSettings.values().iterator().next();
            assertEquals(preset.uuid, item.getProperties().getString("chStripSetting", null));
            ((Popup) top()).close();
            // Re-lays out the view so the preset screen's widgets are in the tree searched next.
            launcher.app.view.layout();
            // skip(1) picks the second Up button in tree order, and onClick is given that button's
            // own itemId.
            final TextButton up = (TextButton) tree(launcher.app.view).stream().filter(w -> w instanceof TextButton && ((TextButton) w).label.getText().equals("Up")).skip(1).findFirst().orElseThrow();
            up.onClick(up.itemId);
            final TextArea name = (TextArea) tree(launcher.app.view).stream().filter(w -> w instanceof TextArea).findFirst().orElseThrow();
            name.setText("Vocals");
            // Escape leaves the screen; the name and the first three item ids are then read from
            // the preset itself.
            stage.keyDown(Input.Keys.ESCAPE);
            assertEquals("Vocals", preset.name);
            assertEquals(List.of("gain", "inSrc", "info"), preset.settings.items.stream().limit(3).map(i -> i.id).collect(Collectors.toList()));
            return null;
        });
    }

    @Test void theMinimumValueOfAFaderWithoutActionsAsksForOne() throws Exception {
        TestWindow.onRenderThread(() -> {
            final Stage stage = launcher.app.ui.getStage();
            final Layout layout = launcher.app.layoutManager.layouts.get(0);
            final Item item = layout.horizontalView.getFactory(null).create(new TypeInfo("fader"));
            layout.horizontalView.add(item);
            final Widget editor = open(stage, 33, "uiUuid", item.uid);
            final NumberField min = (NumberField) tree(editor).stream().filter(w -> w instanceof NumberField).findFirst().orElseThrow();
            // Touching the minimum field on a fader with no action brings up the popup asking for
            // one.
            min.onTouchDown(0, 0, 0);
            assertTrue(texts(top()).contains("Assign an action first"));
            ((Popup) top()).close();
            return null;
        });
    }

    /** The minimum value's row let go before its action was looked at leaves the action stopped. */
    @Test void aMinimumValueRowLetGoAtOnceLeavesItsActionStopped() throws Exception {
        final CountDownLatch hold = new CountDownLatch(1);
        final var queue = launcher.app.ui.getStage().context.getExecutor();
        // This task blocks the stage's executor until hold is released, so work the control queues
        // during bind cannot run before clear.
        queue.post(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        final Action action = TestWindow.onRenderThread(() -> {
            final var context = launcher.app.ui.getStage().context;
            final Item item = launcher.app.layoutManager.layouts.get(0).horizontalView.getFactory(null).create(new TypeInfo("fader"));
            final Action fixed = context.getActionRegistry().createByType("fixedCH");
            // The fixedCH action goes into the fader's first binding, giving the control an action
            // to look at.
            item.getBindings().get(0).actions.add(fixed);
            final MinimumValueControl control = new MinimumValueControl(context, 0);
            control.bind(item, new Property<>(0f));
            control.clear();
            return fixed;
        });
        hold.countDown();
        // The blocker is released and an empty runLocked call is made before ready is read.
        queue.runLocked(() -> {});
        assertFalse(action.ready);
    }

    /** A preset's screen shown again after the preset was deleted tells so and closes. */
    @Test void aPresetScreenShownAgainAfterItsPresetWasDeletedCloses() throws Exception {
        TestWindow.onRenderThread(() -> {
            final Stage stage = launcher.app.ui.getStage();
            // A new preset on the app's strip layout is registered and shown in screen 74 by its
            // uuid.
            final Preset preset = new Preset(launcher.app.stripLayout);
            launcher.app.layoutManager.addSettings(preset);
            final ChannelStripPresetScreen screen = (ChannelStripPresetScreen) stage.context.getScreen(74);
            screen.presetUuid = preset.uuid;
            stage.context.showScreen(screen);
            stage.context.ui.host.close();
            // The host is closed and the preset removed before the same screen object is shown a
            // second time.
            launcher.app.layoutManager.removeSettings(preset);
            stage.context.showScreen(screen);
            assertTrue(texts(top()).contains("Preset not found"));
            ((Popup) top()).close();
            return null;
        });
    }

    private static Widget open(Stage stage, int id, String key, String value) {
        // Restores the screen from a one-key JSON node, shows it and lays out the view, returning
        // the root view for tree searches.
        final var screen = stage.context.getScreen(id);
        screen.restoreState(new JsonNode().putString(key, value));
        stage.context.showScreen(screen);
        launcher.app.view.layout();
        return launcher.app.view;
    }
}
