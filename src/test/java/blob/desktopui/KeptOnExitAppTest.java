/*
 * Starts the whole desktop program once, with -webApiPort set to a free port. It runs three checks
 * in fixed order on the render thread, clicking widgets and reading frame buffer pixels. They
 * cover the web access switch and its address, a licence text that scrolls without drawing outside
 * its box, and a password that must be in desktop.json after the program closes. The last test
 * closes the program, so the order annotations make the others run first.
 */
package blob.desktopui;

import static blob.ui.TestProgram.top;
import static blob.ui.TestWindow.texts;
import static blob.ui.TestWindow.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.backend.GdxApplication;
import blob.control.TextButton;
import blob.controls.ToggleButton;
import blob.json.Serializer;
import blob.launch.DesktopSettings;
import blob.launch.LaunchOptions;
import blob.list.ListView;
import blob.popup.Popup;
import blob.settings.NetworkSettings;
import blob.text.TextArea;
import blob.ui.Dimens;
import blob.ui.Stage;
import blob.ui.TestProgram;
import blob.ui.TestWindow;
import blob.widget.Widget;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ScreenUtils;

import org.dranevik.mixingstation.gdx.desktop.MsDesktopLauncher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

/** Status bar pages in a program started with -webApiPort, ended at last as Ctrl+Q ends it. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class KeptOnExitAppTest {

    /**
     * volatile, as the launcher is set here and read inside render-thread blocks.
     */
    private static volatile MsDesktopLauncher launcher;
    private static Path data;
    private static int port;

    @BeforeAll static void start() throws Exception {
        data = Files.createTempDirectory("data");
        // Binding port 0 picks a free port; the socket closes at once so the port is free again
        // for the program.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        final LaunchOptions options = new LaunchOptions();
        options.parse(new String[] {"-webApiPort", String.valueOf(port)});
        launcher = TestProgram.start(data, options);
    }

    @Test @Order(1) void webAccessShowsThePortInUseAndItsSwitchMovesTheKnob() throws Exception {
        TestWindow.onRenderThread(() -> {
            open(3);
            final ToggleButton.Switch sw = find(top(), ToggleButton.Switch.class);
            // Samples the switch's middle line half a row and one and a half rows from its left
            // edge, where the test expects the knob before and after the click.
            final int left = (int) (sw.x + Dimens.rowHeight / 2), right = (int) (sw.x + Dimens.rowHeight * 1.5f), y = (int) (sw.y + sw.height / 2);
            final int knob = pixel(left, y);
            assertNotEquals(knob, pixel(right, y));
            click(sw);
            assertEquals(knob, pixel(right, y), "the knob moved right");
            assertNotEquals(knob, pixel(left, y));
            assertTrue(texts(top()).stream().anyMatch(t -> t.endsWith(":" + port + "/pm")), texts(top()).toString());
            // The page shows the port from the command line, while the stored webApiPort differs
            // from it.
            assertNotEquals(port, launcher.app.getServices().network.webApiPort);
            return null;
        });
    }

    @Test @Order(2) void aLicenceTextStaysInItsBoxAndScrollsToItsEnd() throws Exception {
        TestWindow.onRenderThread(() -> {
            open(1);
            final ListView<?, ?> list = find(top(), ListView.class);
            // Picks the second list row, 1.5 row heights below the list's top.
            click(list.x + 5, list.y + Dimens.rowHeight * 1.5f);
            final TextArea text = find(top(), TextArea.class);
            // A line of pixels 2 px below the box must be one colour, and the same before and
            // after scrolling.
            final int below = (int) (text.y + text.height + 2);
            final int[] under = row(text, below);
            assertEquals(1, Arrays.stream(under).distinct().count(), "nothing drawn under the box");
            final int[] first = row(text, (int) (text.y + text.height / 2));
            click(text);
            // Scrolls far past the end; the line through the middle of the box must change.
            launcher.app.ui.getStage().scrolled(0, 10000);
            assertFalse(Arrays.equals(first, row(text, (int) (text.y + text.height / 2))), "the text scrolled");
            assertTrue(Arrays.equals(under, row(text, below)));
            return null;
        });
    }

    @Test @Order(3) void aPasswordSetOnTheUsersPageIsKeptAfterExit() throws Exception {
        TestWindow.onRenderThread(() -> {
            open(2);
            final ListView<?, ?> users = find(top(), ListView.class);
            click(users.x + 5, users.y + Dimens.rowHeight * 1.5f);
            click(button(top(), "Set Password"));
            final Widget dialog = top();
            for (char c : "secret".toCharArray()) launcher.app.ui.getStage().keyTyped(c);
            click(button(dialog, "Ok"));
            ((GdxApplication) Gdx.app).close();
            return null;
        });
        // Closing the program must write the settings: waits up to 10 s for desktop.json, then 300
        // ms more before reading it.
        for (int i = 0; i < 100 && !Files.exists(data.resolve("desktop.json")); i++) Thread.sleep(100);
        Thread.sleep(300);
        final NetworkSettings network = Serializer.populate(new NetworkSettings(), DesktopSettings.load(data.toFile()).network, false);
        assertTrue(network.webApiSettings.getWebUser().checkPassword("secret"));
    }

    private static void open(int entry) {
        // Closes every open popup first, walking a copy of the stage's children while closing.
        for (Widget w : new ArrayList<>(launcher.app.ui.getStage().children)) if (w instanceof Popup) ((Popup) w).close();
        click(button(launcher.app.statusView, "Menu"));
        final ListView<?, ?> menu = find(top(), ListView.class);
        // Clicks the middle of the entry's row: entry 3 with 40 px rows lands 140 px into the
        // list.
        click(menu.x + 5, menu.y + Dimens.rowHeight * (entry + 0.5f));
    }

    private static <W extends Widget> W find(Widget root, Class<W> type) {
        // The first match in tree order wins; orElseThrow fails the test when there is none.
        return tree(root).stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    private static TextButton button(Widget root, String label) {
        return tree(root).stream().filter(w -> w instanceof TextButton && ((TextButton) w).label.getText().equals(label))
                .map(TextButton.class::cast).findFirst().orElseThrow();
    }

    /** The colours of a line of the window across the widget, y from the top. */
    private static int[] row(Widget w, int y) {
        launcher.app.ui.getStage().render();
        // Renders first so the buffer holds the current stage; buffer rows count from the bottom,
        // so y from the top becomes height − 1 − y, e.g. y 0 in a 600 px buffer reads row 599.
        final byte[] p = ScreenUtils.getFrameBufferPixels((int) w.x, Gdx.graphics.getBackBufferHeight() - 1 - y, (int) w.width, 1, false);
        final int[] colours = new int[p.length / 4];
        // Packs the red, green and blue bytes of each RGBA pixel into 0xRRGGBB, dropping alpha.
        for (int i = 0; i < colours.length; i++) colours[i] = (p[i * 4] & 255) << 16 | (p[i * 4 + 1] & 255) << 8 | p[i * 4 + 2] & 255;
        return colours;
    }

    private static int pixel(int x, int y) {
        launcher.app.ui.getStage().render();
        final byte[] p = ScreenUtils.getFrameBufferPixels(x, Gdx.graphics.getBackBufferHeight() - 1 - y, 1, 1, false);
        return (p[0] & 255) << 16 | (p[1] & 255) << 8 | p[2] & 255;
    }

    private static void click(Widget w) {
        click(w.x + w.width * 0.5f, w.y + w.height * 0.5f);
    }

    private static void click(float x, float y) {
        final Stage s = launcher.app.ui.getStage();
        // A press and a release at the same point, pointer 0, button 0.
        s.touchDown((int) x, (int) y, 0, 0);
        s.touchUp((int) x, (int) y, 0, 0);
    }
}
