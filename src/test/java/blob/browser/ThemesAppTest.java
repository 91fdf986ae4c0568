/*
 * Starts the real desktop program once over a temporary data directory and drives its theme
 * library with synthetic touches on the stage, as a user would. All widget work goes through
 * onRenderThread, and the helpers find rows, buttons and widgets by type or text in the widget
 * tree of the top window. After each test any popups still open are closed, so the next test
 * starts from the main view; the program is stopped after the last test. The tests share one
 * program and one data directory, so theme files written by one test stay there for the others.
 */
package blob.browser;

import static blob.ui.TestProgram.top;
import static blob.ui.TestWindow.onRenderThread;
import static blob.ui.TestWindow.texts;
import static blob.ui.TestWindow.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.control.TextButton;
import blob.json.Json;
import blob.list.ListView;
import blob.popup.Popup;
import blob.table.RowView;
import blob.ui.Dimens;
import blob.ui.TestProgram;
import blob.widget.Widget;


import org.dranevik.mixingstation.gdx.desktop.MsDesktopLauncher;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

/** The theme library of the status bar's menu, used in the running program as a user does. */
class ThemesAppTest {

    /**
     * Volatile because it is written on the test thread and read inside lambdas run on the render
     * thread.
     */
    private static volatile MsDesktopLauncher launcher;
    private static Path data;

    @BeforeAll static void start() throws Exception {
        data = Files.createTempDirectory("data");
        launcher = TestProgram.start(data);
    }

    @AfterEach void closePopups() throws Exception {
        onRenderThread(() -> {
            while (top() instanceof Popup) ((Popup) top()).close();
            return null;
        });
    }

    @AfterAll static void stop() throws Exception {
        TestProgram.stop();
    }

    @Test void listsTheBuiltInThemesAndTheOneOpenedRestylesTheWindowAndIsKept() throws Exception {
        assertEquals(List.of("Default", "High Contrast", "Avantis", "Solarized Dark", "Bubble"), onRenderThread(() -> rows(openThemes())));
        // The view is captured before the click, so a later frame can check that opening a theme
        // replaced it.
        final Widget oldView = onRenderThread(() -> {
            final Widget view = launcher.app.view;
            clickOn(row(top(), "Avantis"));
            return view;
        });
        // Checked in a separate onRenderThread call, so the restyled view is in place when it is
        // read.
        onRenderThread(() -> {
            assertTrue(launcher.app.view != oldView && !(top() instanceof ItemBrowser));
            assertEquals("#1b2430", launcher.app.ui.getTheme().sheet.find("window").base.value("background-color"));
            return null;
        });
        // The chosen theme is kept in desktop.json under the key theme, so it is used again on the
        // next start.
        assertEquals("int-avantis.css", new Json().parse(new File(data.toFile(), "desktop.json")).getString("theme", null));
    }

    @Test void aThemeSharedToLocalStorageAndDeletedComesBackByImport() throws Exception {
        // Writes the theme file directly; its name and timestamp sit as JSON inside a leading CSS
        // comment.
        Files.writeString(data.resolve("themes/Mine.css"), "/*{\"meta\": {\"name\": \"Mine\", \"timestamp\": 5}}*/\nlabel { color: #ff0000; }\n");
        final ItemBrowser<?> browser = onRenderThread(ThemesAppTest::openThemes);
        // Each step runs in a frame of its own, so the popup opened by one click exists before the
        // next step looks for it.
        step(() -> rightClick(row(browser, "Mine")));
        step(() -> choose(5));
        step(() -> choose(1));
        step(() -> rightClick(row(browser, "Mine")));
        step(() -> choose(3));
        step(() -> clickOn(button(top(), "Yes")));
        // After Delete and the Yes confirmation, the row is gone.
        assertTrue(!onRenderThread(() -> rows(browser)).contains("Mine"));
        step(() -> clickOn(button(browser, "Import")));
        step(() -> choose(1));
        // Types the path of the bundle that the share step wrote into the focused field, one
        // character at a time.
        step(() -> data.resolve("exports/Mine.msz").toString().chars().forEach(c -> launcher.app.ui.getStage().keyTyped((char) c)));
        step(() -> clickOn(button(top(), "Import")));
        // The import leaves the bundle file in place.
        assertTrue(Files.exists(data.resolve("exports/Mine.msz")));
        // The import finishes later, so this polls up to 50 times, 100 ms apart, which gives about
        // five seconds for the row to appear.
        for (int i = 0; i < 50 && !onRenderThread(() -> rows(browser)).contains("Mine"); i++) Thread.sleep(100);
        // A message on the top window reports the import.
        assertTrue(onRenderThread(() -> texts(top()).contains("Mine imported successfully")));
    }

    /** The Modified column sorts the themes to the millisecond, up and then down. */
    @Test void theModifiedColumnSortsThemesByTheirTimeInEitherOrder() throws Exception {
        // Each entry is name:timestamp; Alpha and Beta differ by only 800 ms within the same
        // second, so they order correctly only if the sort keeps milliseconds.
        for (String theme : new String[] {"Gamma:1700000005000", "Beta:1700000000900", "Alpha:1700000000100"}) {
            final String[] t = theme.split(":");
            Files.writeString(data.resolve("themes/" + t[0] + ".css"), "/*{\"meta\": {\"name\": \"" + t[0] + "\", \"timestamp\": " + t[1] + "}}*/\nlabel { color: #ff0000; }\n");
        }
        final ItemBrowser<?> browser = onRenderThread(ThemesAppTest::openThemes);
        final List<String> mine = List.of("Alpha", "Beta", "Gamma");
        final List<List<String>> orders = onRenderThread(() -> {
            final blob.table.DataTable<?> table = find(browser, blob.table.DataTable.class);
            final List<List<String>> sorted = new java.util.ArrayList<>();
            for (int i = 0; i < 2; i++) {
                // Both clicks land at the same point near the table's right edge, half a row
                // height from its y; the first click must give the ascending order and the second
                // the descending one.
                click(table.x + table.width - 5, table.y + Dimens.rowHeight * 0.5f, 0);
                // Other themes may be listed, so only the three written here are kept, in the
                // order shown.
                sorted.add(rows(browser).stream().filter(mine::contains).collect(Collectors.toList()));
            }
            return sorted;
        });
        assertEquals(List.of(mine, List.of("Gamma", "Beta", "Alpha")), orders);
    }

    /** Runs the action on the render thread, in a frame of its own. */
    private static void step(Runnable action) throws Exception {
        onRenderThread(() -> {
            action.run();
            return null;
        });
    }

    private static ItemBrowser<?> openThemes() {
        // Opens the status bar's Menu, then clicks row 7 of its list (the centre is at 7.5 row
        // heights), where the theme library is expected to be.
        clickOn(button(launcher.app.statusView, "Menu"));
        final ListView<?, ?> menu = find(top(), ListView.class);
        click(menu.x + 5, menu.y + Dimens.rowHeight * 7.5f, 0);
        return (ItemBrowser<?>) top();
    }

    /** Picks the entry of the list popup on top: in a row's menu 3 is Delete and 5 Share, in the export popup 1 is local storage. */
    private static void choose(int index) {
        final ListView<?, ?> list = find(top(), ListView.class);
        // Clicks 5 px in from the list's left edge, at the centre of the row: y + rowHeight *
        // (index + 0.5); index 1 gives 1.5 row heights.
        click(list.x + 5, list.y + Dimens.rowHeight * (index + 0.5f), 0);
    }

    private static List<String> rows(Widget root) {
        // A row's name is the first text found in its RowView.
        return tree(root).stream().filter(RowView.class::isInstance).map(r -> texts(r).get(0)).collect(Collectors.toList());
    }

    private static RowView row(Widget root, String name) {
        return tree(root).stream().filter(RowView.class::isInstance).map(RowView.class::cast).filter(r -> texts(r).get(0).equals(name)).findFirst().orElseThrow();
    }

    private static TextButton button(Widget root, String label) {
        return tree(root).stream().filter(TextButton.class::isInstance).map(TextButton.class::cast)
                .filter(b -> b.label.getText().equals(label)).findFirst().orElseThrow();
    }

    private static <W extends Widget> W find(Widget root, Class<W> type) {
        // On failure the message lists the texts under root, showing what was on screen.
        return tree(root).stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow(() -> new AssertionError(texts(root)));
    }

    private static void clickOn(Widget w) {
        click(w.x + w.width * 0.5f, w.y + w.height * 0.5f, 0);
    }

    private static void rightClick(Widget w) {
        click(w.x + w.width * 0.5f, w.y + w.height * 0.5f, 1);
    }

    /**
     * Sends a press and a release at the same point with pointer 0; button 0 is a plain click and
     * 1 a right click.
     */
    private static void click(float x, float y, int button) {
        launcher.app.ui.getStage().touchDown((int) x, (int) y, 0, button);
        launcher.app.ui.getStage().touchUp((int) x, (int) y, 0, button);
    }
}
