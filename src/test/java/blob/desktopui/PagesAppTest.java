/*
 * Starts the desktop program once for all tests and opens the pages of the status bar's menu by
 * clicking the menu and its rows on the render thread. It then checks what they show and what they
 * change: the about page and event log, the licences, the users and web access settings, and
 * preset pages that save presets and load them back into an offline or connected mixer. closePages
 * removes popups after each test, and the tests that start an offline mixer stop it again with
 * offline(-1). The click and lookup helpers run inside TestWindow.onRenderThread blocks.
 */
package blob.desktopui;

import static blob.ui.TestProgram.top;
import static blob.ui.TestWindow.texts;
import static blob.ui.TestWindow.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.binding.Binding;
import blob.browser.AboutPage;
import blob.browser.ChannelPresetsPage;
import blob.browser.EventLogPage;
import blob.browser.FxPresetsPage;
import blob.browser.InputRoutingPresetsPage;
import blob.browser.LicensesPage;
import blob.browser.MixPresetScope;
import blob.channel.Channel;
import blob.control.TextButton;
import blob.connect.ConnectionParams;
import blob.controls.ToggleButton;
import blob.dmix.MixerStandIn;
import blob.layout.ChannelLayout;
import blob.json.JsonNode;
import blob.list.ListView;
import blob.logging.Log;
import blob.picker.TargetMixPicker;
import blob.popup.ChoicePopup;
import blob.popup.InputPopup;
import blob.popup.Popup;
import blob.property.Property;
import blob.services.MsServices;
import blob.state.NetworkService;
import blob.settings4.UsersPage;
import blob.settings4.WebAccessPage;
import blob.text.Label;
import blob.text.TextArea;
import blob.ui.Dimens;
import blob.ui.Stage;
import blob.users.User;
import blob.widget.Widget;
import blob.ui.TestProgram;
import blob.ui.TestWindow;

import org.dranevik.mixingstation.gdx.desktop.MsDesktopLauncher;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The pages of the status bar's menu, opened in the running program as a user does. */
class PagesAppTest {

    /**
     * volatile, as the launcher is set in start and read inside render-thread blocks.
     */
    private static volatile MsDesktopLauncher launcher;
    private static Path data;

    @BeforeAll static void start() throws Exception {
        data = Files.createTempDirectory("data");
        // One program and one data folder serve every test of the class, so state left by one test
        // can reach the next.
        launcher = TestProgram.start(data);
    }

    /** Each test starts on the bare window. */
    @AfterEach void closePages() throws Exception {
        TestWindow.onRenderThread(() -> {
            // Walks a copy of the children while closing popups, so each test begins with none
            // open.
            for (Widget w : new ArrayList<>(launcher.app.ui.getStage().children)) if (w instanceof Popup) ((Popup) w).close();
            return null;
        });
    }

    @AfterAll static void stop() throws Exception {
        TestProgram.stop();
    }

    @Test void aboutShowsTheVersionAndStateAndItsEventLogTheLoggedEventsNewestFirst() throws Exception {
        // Two events are logged before the page opens; the log must list the second above the
        // first.
        Log.info("Pages", "first event");
        Log.warn("Pages", "second event");
        final AboutPage about = open(0, AboutPage.class);
        // The page's texts must include the program name and the idle state line.
        assertTrue(TestWindow.onRenderThread(() -> texts(about).contains("Console Remote development\nState: IDLE")));
        final List<String> log = TestWindow.onRenderThread(() -> {
            clickOn(find(about, TextButton.class, "Event Log"));
            return rows((EventLogPage) top());
        });
        // indexOf matches by ending, since each row starts with its time.
        final int first = indexOf(log, " Pages: first event"), second = indexOf(log, " Pages: second event");
        assertTrue(second >= 0 && second < first, log.toString());
        // Each row is an HH:MM:SS time, then the tag and the message.
        assertTrue(log.get(second).matches("\\d\\d:\\d\\d:\\d\\d Pages: second event"));
    }

    @Test void licensesListTheLibrariesAndShowALicenceText() throws Exception {
        final LicensesPage page = open(1, LicensesPage.class);
        TestWindow.onRenderThread(() -> {
            final ListView<?, ?> list = find(page, ListView.class, null);
            // Three libraries, in this order.
            assertEquals(List.of("libGDX", "Jetty", "Swagger Models"), rows(page));
            // The second row, 1.5 row heights down, is Jetty, whose text opens in an input popup.
            click(list.x + 5, list.y + Dimens.rowHeight * 1.5f);
            final TextArea area = find((InputPopup) top(), TextArea.class, null);
            final String text = area.getText();
            assertTrue(text.startsWith("https://jetty.org\nEclipse Public License - v 2.0"), text);
            assertTrue(text.endsWith("SPDX-License-Identifier: EPL-2.0 OR Apache-2.0"));
            // The wheel over the text scrolls it to its end, blank lines counted; a drag scrolls it back.
            final Stage stage = launcher.app.ui.getStage();
            final int x = (int) (area.x + area.width / 2), y = (int) (area.y + area.height / 2);
            stage.mouseMoved(x, y);
            // A scroll of 1e6 is far beyond the text, so scroll must stop at its end.
            stage.scrolled(0, 1e6f);
            // scroll is private to TextArea and is read by reflection.
            final Field scroll = TextArea.class.getDeclaredField("scroll");
            scroll.setAccessible(true);
            // The end is the height of the text wrapped to the inner width, plus padding on both
            // sides, minus the box height: text 1000 px, padding 8 and box 300 give 1000 + 16 −
            // 300 = 716.
            final float end = new com.badlogic.gdx.graphics.g2d.GlyphLayout(launcher.app.ui.getTheme().font, text, com.badlogic.gdx.graphics.Color.WHITE,
                    area.width - Dimens.padding * 2, com.badlogic.gdx.utils.Align.left, true).height + Dimens.padding * 2 - area.height;
            assertEquals(end, scroll.getFloat(area), 1);
            stage.touchDown(x, y, 0, 0);
            stage.touchDragged(x, y + 50, 0);
            stage.touchUp(x, y + 50, 0, 0);
            // A 50 px drag down moves the scroll back by 50, within 1 px.
            assertEquals(end - 50, scroll.getFloat(area), 1);
            return null;
        });
    }

    @Test void usersPageGivesTheWebUserWriteAccessAndAPassword() throws Exception {
        final MsServices services = launcher.app.getServices();
        final List<Object> updates = new ArrayList<>();
        // Records the source of each event 13; the page is expected among them whenever a user
        // changes.
        services.events.subscribe(13, (event, value, source) -> updates.add(source));
        final UsersPage page = open(2, UsersPage.class);
        final User web = services.network.webApiSettings.getWebUser();
        TestWindow.onRenderThread(() -> {
            assertEquals(List.of("admin", "web"), rows(page));
            final ListView<?, ?> users = find(page, ListView.class, null);
            // The second row is the web user.
            click(users.x + 5, users.y + Dimens.rowHeight * 1.5f);
            assertTrue(texts(page).contains("No password set"));
            clickOn(find(page, ToggleButton.class, "API: Write"));
            assertTrue(web.apiWrite);
            assertTrue(updates.contains(page), "the access control is told");

            clickOn(find(page, TextButton.class, "Set Password"));
            final Popup dialog = (Popup) top();
            for (char c : "secret".toCharArray()) launcher.app.ui.getStage().keyTyped(c);
            // Cleared before Ok, so only the password change can put the page back into the list.
            updates.clear();
            clickOn(find(dialog, TextButton.class, "Ok"));
            assertTrue(web.checkPassword("secret"));
            assertTrue(updates.contains(page), "the access control is told at once");
            assertTrue(texts(page).contains("Password set"));
            return null;
        });
    }

    @Test void webAccessSwitchPostsTheNetworkSettingsAsMessage9AndTheWebApiStartsOnItsPort() throws Exception {
        final MsServices services = launcher.app.getServices();
        final List<Object> posted = new ArrayList<>();
        // Records the value of each event 9; the switch must post the network settings object
        // exactly once.
        services.events.subscribe(9, (event, value, source) -> posted.add(value));
        services.network.webApiEnabled = false;
        // A free port: bound at 0, then released before the Web API takes it.
        try (ServerSocket socket = new ServerSocket(0)) {
            services.network.webApiPort = socket.getLocalPort();
        }
        final WebAccessPage page = open(3, WebAccessPage.class);
        TestWindow.onRenderThread(() -> {
            clickOn(find(page, ToggleButton.Switch.class, null));
            assertTrue(texts(page).stream().anyMatch(t -> t.endsWith(":" + services.network.webApiPort + "/pm")));
            return null;
        });
        assertEquals(List.of(services.network), posted);
        assertTrue(services.network.webApiEnabled);
        // A GET to /info on that port must answer 200, so the Web API is up.
        final HttpResponse<String> info = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create("http://127.0.0.1:" + services.network.webApiPort + "/info")).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, info.statusCode());
        TestWindow.onRenderThread(() -> {
            clickOn(find(page, TextButton.class, "Apply"));
            // Apply closes the page.
            assertFalse(launcher.app.ui.getStage().children.contains(page));
            return null;
        });
        assertTrue(Files.readString(data.resolve("desktop.json")).contains("\"webApiEnabled\": true"), "Apply saves the settings");
    }

    @Test void mixTogglesAddAndRemoveTheWebUsersMixesAndSwitchingOnTakesWriteFromAWebUserWithoutPassword() throws Exception {
        final MsServices services = launcher.app.getServices();
        services.network.webApiEnabled = false;
        final User web = services.network.webApiSettings.getWebUser();
        // A web user with write access and no password: switching the Web API on must take the
        // write access away.
        web.passwordHash = null;
        web.apiWrite = true;
        final Channel main = new Channel(0, null), monitor = new Channel(1, null);
        main.settings.name.set("Main", null);
        // Two mixes: channel 0 named "Main" with binding 7, and channel 1, shown as "Mix 2", with
        // binding 9.
        services.channels = new ChannelLayout(new Channel[] {main, monitor}, new Binding[] {new Binding(7, main), new Binding(9, monitor)});
        final WebAccessPage page = open(3, WebAccessPage.class);
        final List<List<Integer>> binds = new ArrayList<>();
        TestWindow.onRenderThread(() -> {
            clickOn(find(page, ToggleButton.Switch.class, null));
            assertFalse(web.apiWrite);
            // Clicking Mix 2, Main and Mix 2 again adds 9, adds 7 behind it, then removes 9,
            // giving [9], [9, 7] and [7].
            for (String mix : new String[] {"Mix 2", "Main", "Mix 2"}) {
                clickOn(find(page, ToggleButton.class, mix));
                binds.add(services.network.webApiSettings.channelBinds.stream().map(b -> b.bindingId).collect(Collectors.toList()));
            }
            return null;
        });
        assertEquals(List.of(List.of(9), List.of(9, 7), List.of(7)), binds);
    }

    @Test void theMixesOfABigMixerStayInsideTheWebAccessPageAboveApply() throws Exception {
        final MsServices services = launcher.app.getServices();
        services.network.webApiEnabled = true;
        final Channel[] mixes = new Channel[60];
        final Binding[] binds = new Binding[60];
        // Sixty mixes, channel i with binding id i, from 0 to 59.
        for (int i = 0; i < 60; i++) binds[i] = new Binding(i, mixes[i] = new Channel(i, null));
        services.channels = new ChannelLayout(mixes, binds);
        final WebAccessPage page = open(3, WebAccessPage.class);
        TestWindow.onRenderThread(() -> {
            final TextButton apply = find(page, TextButton.class, "Apply");
            // Apply stays inside the page bounds.
            assertTrue(apply.y + apply.height <= page.bounds.y + page.bounds.height);
            // Every mix toggle, the switch aside, has a height and ends above Apply.
            for (Widget w : tree(page))
                if (w instanceof ToggleButton && !(w instanceof ToggleButton.Switch)) assertTrue(w.height > 0 && w.y + w.height <= apply.y, ((ToggleButton) w).label.getText());
            // Mix 60 is channel 59, so binding 59 is expected last in channelBinds.
            clickOn(find(page, ToggleButton.class, "Mix 60"));
            clickOn(apply);
            assertFalse(launcher.app.ui.getStage().children.contains(page));
            return null;
        });
        assertEquals(59, services.network.webApiSettings.channelBinds.get(services.network.webApiSettings.channelBinds.size() - 1).bindingId);
    }

    @Test void channelPresetsCaptureTheChannelAndLoadingOneWritesItBack() throws Exception {
        final MsServices services = launcher.app.getServices();
        // A MixerStandIn holding mix values for channels 0 and 1; open returns the port used in
        // the address.
        final MixerStandIn desk = new MixerStandIn(new JsonNode().put("i.0.mix", 0.5f).put("i.1.mix", 0.25f));
        final ConnectionParams params = new ConnectionParams();
        params.ip = "127.0.0.1:" + desk.open();
        // Connects on the task queue; the listener is a proxy whose every method returns null, so
        // the connection callbacks are ignored.
        services.taskQueue.post(() -> services.search.connect(services.findConsole(0), params, (NetworkService.Listener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {NetworkService.Listener.class}, (p, m, a) -> null)));
        // Waits up to 10 s for the data tree, the mixer and its channels.
        for (int i = 0; i < 100 && (services.dataTree == null || services.mixer == null || services.mixer.config.channels == null); i++) Thread.sleep(100);
        final Property<String> name = services.mixer.config.channels.channels[0].settings.name;
        try {
            // Saves VoxPreset and GtrPreset, each captured while the channel carries the name in
            // its prefix.
            for (String preset : new String[] {"Vox", "Gtr"}) {
                name.set(preset, null);
                final Popup page = channelPresets();
                TestWindow.onRenderThread(() -> {
                    clickOn(find(page, TextButton.class, "New"));
                    for (char c : (preset + "Preset").toCharArray()) launcher.app.ui.getStage().keyTyped(c);
                    clickOn(find(top(), TextButton.class, "Ok"));
                    return null;
                });
                assertTrue(TestWindow.onRenderThread(() -> texts(page)).contains(preset + "Preset"));
                closePages();
            }
            // Renamed Bass, so loading VoxPreset must write the name Vox back.
            name.set("Bass", null);
            final Popup page = channelPresets();
            TestWindow.onRenderThread(() -> {
                clickOn(tree(page).stream().filter(w -> w instanceof Label && ((Label) w).getText().equals("VoxPreset")).findFirst().orElseThrow());
                return null;
            });
            for (int i = 0; i < 50 && !"Vox".equals(name.get()); i++) Thread.sleep(100);
            assertEquals("Vox", name.get());

            // A batch load into the second channel, then a plain load: that one goes to the page's own channel.
            final Property<String> second = services.mixer.config.channels.channels[1].settings.name;
            final ChannelPresetsPage batch = (ChannelPresetsPage) channelPresets();
            TestWindow.onRenderThread(() -> {
                final blob.table.RowView vox = tree(batch).stream().filter(w -> w instanceof blob.table.RowView && texts(w).contains("VoxPreset")).map(w -> (blob.table.RowView) w).findFirst().orElseThrow();
                // Action 10 on the VoxPreset row opens the layer select popup; its second toggle
                // and menuItemSelected(1) send the batch load to the second channel.
                batch.onItemAction(10, (blob.library.LibraryItem) ((blob.util.IndexedValue) ((blob.table.Row) vox.rowData).item).getValue());
                final Popup select = (Popup) top();
                clickOn(tree(select).stream().filter(w -> w instanceof ToggleButton).collect(Collectors.toList()).get(1));
                ((blob.select.LayerSelectPopup) select).menuItemSelected(1, null);
                // The plain load of GtrPreset that follows goes to the page's own channel, the
                // first.
                return load(batch, "GtrPreset");
            });
            // Waits up to 5 s for both names.
            for (int i = 0; i < 50 && !("Gtr".equals(name.get()) && "Vox".equals(second.get())); i++) Thread.sleep(100);
            assertEquals(List.of("Gtr", "Vox"), List.of(name.get(), second.get()));
        } finally {
            desk.stop();
        }
    }

    @Test void inputRoutingPresetsCaptureTheRoutingAndLoadingOneWritesItBack() throws Exception {
        // Console id 1 offline; its first local input routing source is the value saved and
        // loaded.
        final Property<Object> source = offline(1).parameters.getProperty("Routing.lcl.0.ch", false);
        try {
            // Saves Src5 and Src9 with the source at 5 and 9; the source is then set to 1 and Src5
            // loaded.
            for (int ch : new int[] {5, 9}) {
                source.set(ch, null);
                final InputRoutingPresetsPage page = open(9, InputRoutingPresetsPage.class);
                TestWindow.onRenderThread(() -> {
                    save(page, "Src" + ch);
                    return null;
                });
                closePages();
            }
            source.set(1, null);
            final InputRoutingPresetsPage page = open(9, InputRoutingPresetsPage.class);
            TestWindow.onRenderThread(() -> load(page, "Src5"));
            for (int i = 0; i < 50 && !Integer.valueOf(5).equals(source.get()); i++) Thread.sleep(100);
            assertEquals(5, source.get());
        } finally {
            offline(-1);
        }
    }

    @Test void fxPresetsCaptureRackOneOfACLMixerAndLoadingOneWritesItBack() throws Exception {
        // Console id 2 offline; the first parameter of its first effect is saved and loaded in the
        // same way.
        final Property<Object> param = offline(2).parameters.getProperty("effect.0.param.0", false);
        try {
            for (int value : new int[] {5, 9}) {
                param.set(value, null);
                final FxPresetsPage page = open(10, FxPresetsPage.class);
                TestWindow.onRenderThread(() -> {
                    save(page, "Fx" + value);
                    return null;
                });
                closePages();
            }
            param.set(2, null);
            final FxPresetsPage page = open(10, FxPresetsPage.class);
            TestWindow.onRenderThread(() -> load(page, "Fx5"));
            for (int i = 0; i < 50 && !Integer.valueOf(5).equals(param.get()); i++) Thread.sleep(100);
            assertEquals(5, param.get());
        } finally {
            offline(-1);
        }
    }

    @Test void mixPresetCapturesTheSendsToAMixAndLoadsThemIntoThePickedTarget() throws Exception {
        final blob.mixer.Parameters values = offline(3).parameters;
        // A send level of -20 from ch.1 to send 0 is captured, then loaded into a target picked
        // from a list.
        values.get("ch.1.send.0.lvl", 0f).set(-20f, null);
        final Popup page = open(11, MixPresetScope.class);
        TestWindow.onRenderThread(() -> {
            save(page, "MonA");
            clickOn(find(page, TargetMixPicker.class, null));
            final ListView<?, ?> targets = find((Popup) top(), ListView.class, null);
            // The fourth target row, 3.5 row heights down, is picked; the load is expected in send
            // 2.
            click(targets.x + 5, targets.y + Dimens.rowHeight * 3.5f);
            return load(page, "MonA");
        });
        for (int i = 0; i < 50 && values.get("ch.1.send.2.lvl", 0f).get() != -20f; i++) Thread.sleep(100);
        // Stops the offline mixer before the assertion, so a wrong value does not leave it
        // running.
        offline(-1);
        assertEquals(-20f, values.get("ch.1.send.2.lvl", 0f).get());
    }

    @Test void mixPresetsThatFollowAMixThatIsGoneStillSave() throws Exception {
        final blob.mixer.Mixer<?> mixer = offline(3);
        final Property<Integer> mix = blob.state.AppState.mixSelection.current();
        final Integer was = mix.get();
        try {
            // Mix selection 99, a mix the offline mixer is expected not to have; the old value is
            // put back in finally.
            mix.set(99, null);
            TestWindow.onRenderThread(() -> {
                final blob.app.AppContext context = launcher.app.ui.getStage().context;
                final MixPresetScope.MixPresetHandler handler = new MixPresetScope.MixPresetHandler(new blob.session.Session(context).state, mixer);
                new MixPresetScope(context, mixer, new blob.project.ProjectFile(context), handler, true);
                // Creating an item for the absent mix must still return one.
                assertTrue(handler.createItem(null, "Gone") != null);
                return null;
            });
        } finally {
            mix.set(was, null);
            offline(-1);
        }
    }

    @Test void outputRoutingPresetPatchesTheSavedSourceBackToTheOutput() throws Exception {
        final Property<Object> xlr1 = offline(3).parameters.getProperty("Routing.Output.XLR.0", false);
        // 259 is saved under the name Desk, then cleared to 0 and expected back after loading.
        xlr1.set(259, null);
        final ChoicePopup outputs = open(12, ChoicePopup.class);
        final Popup page = TestWindow.onRenderThread(() -> {
            final ListView<?, ?> list = find(outputs, ListView.class, null);
            // The first output in the list opens its routing preset page, where Desk is saved.
            click(list.x + 5, list.y + Dimens.rowHeight * 0.5f);
            save((Popup) top(), "Desk");
            return (Popup) top();
        });
        xlr1.set(0, null);
        TestWindow.onRenderThread(() -> load(page, "Desk"));
        for (int i = 0; i < 50 && !xlr1.get().equals(259); i++) Thread.sleep(100);
        offline(-1);
        assertEquals(259, xlr1.get());
    }

    /** Starts an offline mixer of the console id as the Web API's offline mode does, or for -1 stops it as a disconnect does. */
    private static blob.mixer.Mixer<?> offline(int console) throws Exception {
        final MsServices services = launcher.app.getServices();
        final java.util.concurrent.FutureTask<Object> task = new java.util.concurrent.FutureTask<>(() -> {
            // Runs on the task queue: a console id of 0 or more starts that console offline, and
            // -1 stops the search.
            if (console >= 0) services.search.startOffline(services.findConsole(console), 0, null, null); else services.search.stop();
        }, null);
        services.taskQueue.post(task);
        // get blocks until the task has run and rethrows a failure inside it wrapped in an
        // ExecutionException.
        task.get();
        // Returns the services' mixer as it stands after the task.
        return services.mixer;
    }

    @Test void userSettingsSaveTheLayersInScopeAndLoadingThemBringsTheSavedLayoutBack() throws Exception {
        offline(3);
        try {
            // The first layout's name, kept to check that loading the saved settings brings it
            // back.
            final blob.layout2.LayoutConfig layout = launcher.app.layoutManager.layouts.get(0).config;
            final String name = layout.name;
            TestWindow.onRenderThread(() -> {
                clickOn(find(launcher.app.statusView, TextButton.class, "Menu"));
                final ListView<?, ?> menu = find((Popup) top(), ListView.class, null);
                // Menu row 13 opens the user settings view; command 1 on its host, the typed name
                // Set1 and Ok save the settings.
                click(menu.x + 5, menu.y + Dimens.rowHeight * 13.5f);
                launcher.app.view.getHost().command(1, null);
                for (char c : "Set1".toCharArray()) launcher.app.ui.getStage().keyTyped(c);
                clickOn(find(top(), TextButton.class, "Ok"));
                return null;
            });
            // The save writes layouts.json and macros.json into settings/Set1.
            assertTrue(Files.exists(data.resolve("settings/Set1/layouts.json")) && Files.exists(data.resolve("settings/Set1/macros.json")));
            layout.name = "Changed";
            TestWindow.onRenderThread(() -> {
                // Clicking the Set1 entry and confirming with Yes loads it, which must undo the
                // name change just above.
                clickOn(tree(launcher.app.view).stream().filter(w -> w instanceof Label && ((Label) w).getText().equals("Set1")).findFirst().orElseThrow());
                clickOn(find(top(), TextButton.class, "Yes"));
                return null;
            });
            assertEquals(name, launcher.app.layoutManager.layouts.get(0).config.name);
            // A name saved already is refused without overwrite; a scoped delete drops only that layer.
            final blob.scopes.ScopeStore store = new blob.model.AppModel(launcher.app).store;
            // Saving under Set1 again, with both flags false, must throw SaveException.
            assertThrows(blob.settings.SaveException.class, () -> store.save("Set1", List.of(4), new blob.navigation.Navigation().current(), false, false));
            // Deleting scope 1 of the entry removes layouts.json and leaves scope 4 as its only
            // scope.
            store.deleteScoped(store.entries().get(0).item, List.of(1));
            assertFalse(Files.exists(data.resolve("settings/Set1/layouts.json")));
            assertEquals(List.of(4), store.entries().get(0).item.scopeIds);
            // The Modified column sorts up, then down.
            Files.createDirectories(data.resolve("settings/Old"));
            // A second entry, Old, with modified time 1, gives the sort something to order.
            Files.writeString(data.resolve("settings/Old/settings.json"), "{\"name\": \"Old\", \"modified\": 1}");
            final List<List<String>> orders = TestWindow.onRenderThread(() -> {
                final blob.table.DataTable<?> table = tree(launcher.app.view).stream().filter(w -> w instanceof blob.table.DataTable).map(w -> (blob.table.DataTable<?>) w).findFirst().orElseThrow();
                final List<List<String>> sorted = new ArrayList<>();
                for (int i = 0; i < 2; i++) {
                    // Clicks the header at 63% of the table width, which the expected orders take
                    // as the Modified column: the first click puts Old before Set1, the second
                    // reverses it.
                    click(table.x + table.width * 0.63f, table.y + Dimens.rowHeight * 0.5f);
                    sorted.add(tree(table).stream().filter(w -> w instanceof blob.table.RowView).map(w -> texts(w).get(0)).collect(Collectors.toList()));
                }
                return sorted;
            });
            assertEquals(List.of(List.of("Old", "Set1"), List.of("Set1", "Old")), orders);
        } finally {
            TestWindow.onRenderThread(() -> {
                // The settings view closes and the offline mixer stops even when a check fails.
                launcher.app.view.getHost().close();
                return null;
            });
            offline(-1);
        }
    }

    /** Captures a new preset of the page under the name. */
    private static void save(Popup page, String name) {
        clickOn(find(page, TextButton.class, "New"));
        for (char c : name.toCharArray()) launcher.app.ui.getStage().keyTyped(c);
        clickOn(find(top(), TextButton.class, "Ok"));
    }

    /** Loads the page's preset of the name. */
    private static Object load(Popup page, String name) {
        // Clicks the first Label with exactly that text, failing when the preset is not listed; it
        // returns null so it can end an onRenderThread block.
        clickOn(tree(page).stream().filter(w -> w instanceof Label && ((Label) w).getText().equals(name)).findFirst().orElseThrow());
        return null;
    }

    /** The channel presets page of the mixer's first channel, opened from the status bar's menu. */
    private static Popup channelPresets() throws Exception {
        // Menu entry 8 lists the channels; its first row opens the channel presets page, checked
        // by exact class.
        final ChoicePopup channels = open(8, ChoicePopup.class);
        return TestWindow.onRenderThread(() -> {
            final ListView<?, ?> list = find(channels, ListView.class, null);
            click(list.x + 5, list.y + Dimens.rowHeight * 0.5f);
            assertSame(ChannelPresetsPage.class, top().getClass());
            return (Popup) top();
        });
    }

    /** Opens the status bar's menu and picks the entry. */
    private static <T extends Popup> T open(int entry, Class<T> type) throws Exception {
        return TestWindow.onRenderThread(() -> {
            clickOn(find(launcher.app.statusView, TextButton.class, "Menu"));
            final ListView<?, ?> menu = find((Popup) top(), ListView.class, null);
            click(menu.x + 5, menu.y + Dimens.rowHeight * (entry + 0.5f));
            // assertSame on the class needs the exact type, not a subclass.
            assertSame(type, top().getClass());
            return type.cast(top());
        });
    }

    /** The first widget of the type, and with the label when one is given. */
    private static <W extends Widget> W find(Widget root, Class<W> type, String label) {
        // When a label is given, each candidate is cast to TextButton, so the type must be
        // TextButton or a subclass of it.
        return tree(root).stream().filter(type::isInstance).map(type::cast)
                .filter(w -> label == null || ((TextButton) w).label.getText().equals(label)).findFirst().orElseThrow();
    }

    /** The texts the last list of the popup shows. */
    private static List<String> rows(Popup popup) throws Exception {
        // rows is private to ListView and is read by reflection.
        final Field rows = ListView.class.getDeclaredField("rows");
        rows.setAccessible(true);
        final List<Widget> lists = tree(popup).stream().filter(w -> w instanceof ListView).collect(Collectors.toList());
        // The last ListView in tree order is read; rows that are not TextButtons are read as
        // Labels.
        final List<?> widgets = (List<?>) rows.get(lists.get(lists.size() - 1));
        return widgets.stream().map(w -> w instanceof TextButton ? ((TextButton) w).label.getText() : ((Label) w).getText()).collect(Collectors.toList());
    }

    private static int indexOf(List<String> rows, String end) {
        // The first row ending with the text, or -1 when none does.
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).endsWith(end)) return i;
        return -1;
    }

    private static void clickOn(Widget w) {
        click(w.x + w.width * 0.5f, w.y + w.height * 0.5f);
    }

    private static void click(float x, float y) {
        final Stage s = launcher.app.ui.getStage();
        // A press and a release at the same point, pointer 0, button 0.
        s.touchDown((int) x, (int) y, 0, 0);
        s.touchUp((int) x, (int) y, 0, 0);
    }
}
