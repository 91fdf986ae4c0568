/*
 * Shows a status bar made of a themed background, a label and a menu button, laid out left to
 * right in layout(). On each draw, the label's text is rebuilt from the app state's phase and the
 * running API services. The menu button opens a choice popup, and the chosen index goes to
 * open(int), which builds the matching page or popup. Pages that need a mixer read it from the
 * app's services at the moment they are chosen, and show a message dialog when it is missing.
 * Layout and item editing first pick a layout, then show a numbered screen with a one-key state
 * restored into it.
 */
package blob.desktopui;

import blob.app.MsApp;
import blob.asq.CssDocument;
import blob.browser.AboutPage;
import blob.browser.ChannelPresetsPage;
import blob.browser.FxPresetsPage;
import blob.browser.InputRoutingPresetsPage;
import blob.browser.MixPresetScope;
import blob.browser.OutputRoutingScope;
import blob.channel.Channel;
import blob.browser.ItemBrowser;
import blob.browser.ThemeSource;
import blob.editor.ThemeEditor;
import blob.browser.LicensesPage;
import blob.control.TextButton;
import blob.layout.Background;
import blob.item.Item;
import blob.json.JsonNode;
import blob.layoutscreens.LayoutScreen;
import blob.pack.ThemePackStore;
import blob.patch.PatchPoint;
import blob.patch.PortGroup;
import blob.popup.ChoicePopup;
import blob.popup.MessageDialog;
import blob.project.ProjectFile;
import blob.render.Renderer;
import blob.mixer.Mixer;
import blob.screen.Screen;
import blob.session.Session;
import blob.services.MsServices;
import blob.settings4.UsersPage;
import blob.settings4.WebAccessPage;
import blob.state.AppState;
import blob.storage.Storage;
import blob.storage.StorageProvider;
import blob.text.Label;
import blob.ui.Dimens;
import blob.widget.Container;
import blob.workspace.Workspace;

import java.io.IOException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bar below the main view that tells the app's mixer state, and which remote control APIs run;
 * its menu opens the pages about the app and its web access.
 */
public final class StatusView extends Container {

    private final MsApp app;

    private final Background background;

    private final Label text;

    private final TextButton menu;

    public StatusView(MsApp app) {
        super(app.ui.getStage().context);
        this.app = app;
        background = new Background(context, theme.sheet.find("title"));
        text = new Label(context, "", 1);
        menu = new TextButton(context, "Menu", 0);
        // Menu labels are matched by position to the cases of open(int); "Edit item" at index 6
        // has no case of its own and reaches the default branch, so reordering this array means
        // reordering the switch too.
        menu.clickListener = id -> new ChoicePopup(context, "Menu", new Object[] {"About", "Licenses", "User Management", "Web Access", "Layouts", "Edit layout", "Edit item", "Themes", "Channel presets", "Input routing presets", "FX presets", "Mix presets", "Output routing presets", "User settings"}, i -> context.ui.host.unlock(() -> open(i))).buildMenu();
        addChild(background);
        addChild(text);
        addChild(menu);
    }

    private void open(int page) {
        MsServices services = app.getServices();
        switch (page) {
            case 0: new AboutPage(context).buildMenu(); break;
            case 1: new LicensesPage(context).buildMenu(); break;
            case 2: new UsersPage(context, services.network, services).buildMenu(); break;
            case 3: new WebAccessPage(context, services).buildMenu(); break;
            // The chosen index of the names list is used directly as an index into layouts, so
            // both lists must keep the same order.
            case 4: new ChoicePopup(context, "Layouts", app.layoutManager.getLayoutNames().toArray(), this::present).buildMenu(); break;
            // Screen 32 is shown with the chosen layout's id restored under "layID".
            case 5: new ChoicePopup(context, "Edit layout", app.layoutManager.getLayoutNames().toArray(), i -> open(32, "layID", app.layoutManager.layouts.get(i).id)).buildMenu(); break;
            case 7: themes(); break;
            case 8: channelPresets(); break;
            case 9: inputRoutingPresets(); break;
            case 10: fxPresets(); break;
            case 11: mixPresets(); break;
            case 12: outputRoutingPresets(); break;
            case 13: userSettings(); break;
            // Reached for index 6, "Edit item": a layout is chosen first, then pickItem lists that
            // layout's items.
            default: new ChoicePopup(context, "Edit item of", app.layoutManager.getLayoutNames().toArray(), this::pickItem).buildMenu();
        }
    }

    /** The theme library, at the window's theme. */
    private void themes() {
        Workspace workspace = Workspace.instance;
        try {
            // Reading the current theme's CSS can throw IOException; in that case its message is
            // shown in a dialog and no browser opens.
            CssDocument current = workspace.store.readCssDocument(workspace.currentTheme);
            Storage storage = StorageProvider.get();
            new ItemBrowser<>(context, new ThemeSource(new ThemePackStore(storage.getLibrary()), workspace.store, current,
                workspace.currentTheme, new ThemeEditor(storage))).buildMenu();
        } catch (IOException e) {
            MessageDialog.create(context, "Themes", e.getMessage()).buildMenu();
        }
    }

    /** The channel presets of the mixer's channel the user picks. */
    private void channelPresets() {
        Mixer<?> mixer = app.getServices().mixer;
        // A missing mixer and a mixer config without channels both lead to the same dialog.
        if (mixer == null || mixer.config.channels == null) {
            MessageDialog.create(context, "Channel presets", "No mixer connected").buildMenu();
            return;
        }
        Channel[] channels = mixer.config.channels.channels;
        // Popup entries are the channel names in array order, so the chosen index i selects
        // channels[i] directly.
        new ChoicePopup(context, "Channel presets of", Arrays.stream(channels).map(c -> c.settings.name.get()).toArray(),
            i -> new ChannelPresetsPage(context, mixer, new ChannelPresetsPage.ChannelPreset(new Session(context).state, mixer, channels[i])).buildMenu()).buildMenu();
    }

    /** The input routing presets of the mixer (route 0: all its inputs). */
    private void inputRoutingPresets() {
        Mixer<?> mixer = app.getServices().mixer;
        if (mixer == null) {
            MessageDialog.create(context, "Input routing presets", "No mixer connected").buildMenu();
            return;
        }
        new InputRoutingPresetsPage(context, mixer, new InputRoutingPresetsPage.InputRoutingPreset(new Session(context).state, mixer, 0)).buildMenu();
    }

    /** The FX presets of the mixer's effect rack; a mixer without one is told so. */
    private void fxPresets() {
        Mixer<?> mixer = app.getServices().mixer;
        // A blob.dv.Session is built here only to check whether the mixer has a rack, and the
        // message says which of the two checks failed.
        if (mixer == null || new blob.dv.Session(mixer).rack == null) {
            MessageDialog.create(context, "FX presets", mixer == null ? "No mixer connected" : "No effect rack on this mixer").buildMenu();
            return;
        }
        new FxPresetsPage(context, mixer, new FxPresetsPage.FxPreset(new Session(context).state, mixer)).buildMenu();
    }

    /** The mix presets of the mixer, captured from and loaded into the target mix the page offers. */
    private void mixPresets() {
        Mixer<?> mixer = app.getServices().mixer;
        // The mix of the current mix selection must exist; a null mix gets the same dialog as a
        // missing mixer.
        if (mixer == null || mixer.getMix(AppState.mixSelection.current().get()) == null) {
            MessageDialog.create(context, "Mix presets", "No mixer with mixes connected").buildMenu();
            return;
        }
        new MixPresetScope(context, mixer, new ProjectFile(context), new MixPresetScope.MixPresetHandler(new Session(context).state, mixer), false).buildMenu();
    }

    /** The routing presets of the mixer's output the user picks. */
    private void outputRoutingPresets() {
        Mixer<?> mixer = app.getServices().mixer;
        List<String> outputs = new ArrayList<>();
        // Only a blob.dmmixer.Mixer offers routing; for any other mixer, or for null, outputs
        // stays empty and the dialog is shown.
        if (mixer instanceof blob.dmmixer.Mixer)
            for (PortGroup<PatchPoint> group : ((blob.dmmixer.Mixer) mixer).routing.getChannelGroups())
                group.ports.forEach(port -> outputs.add(group.name + " " + port.label));
        if (outputs.isEmpty()) {
            MessageDialog.create(context, "Output routing presets", "No mixer with output routing connected").buildMenu();
            return;
        }
        new ChoicePopup(context, "Output routing presets of", outputs.toArray(),
            i -> new OutputRoutingScope(context, mixer, new OutputRoutingScope.OutputRoutingHandler(new Session(context).state, mixer, i)).buildMenu()).buildMenu();
    }

    /** Lists the items of the layout's landscape view; the one chosen opens in the item editor. */
    private void pickItem(int layout) {
        List<Item> items = app.layoutManager.layouts.get(layout).horizontalView.getItems();
        // Screen 33 is shown with the chosen item's uid restored under "uiUuid".
        new ChoicePopup(context, "Edit item", items.stream().map(Item::getName).toArray(), i -> open(33, "uiUuid", items.get(i).uid)).buildMenu();
    }

    /** The saved settings of the mixer (screen 18). */
    private void userSettings() {
        if (app.getServices().mixer == null) MessageDialog.create(context, "User settings", "No mixer connected").buildMenu();
        else context.showScreen(context.getScreen(18));
    }

    /** Opens the screen with the id, set up as its saved state with the key would. */
    private boolean open(int id, String key, String value) {
        // State is restored before showScreen, so the screen is already set to the given value
        // when it appears.
        Screen screen = context.getScreen(id);
        screen.restoreState(new JsonNode().putString(key, value));
        context.showScreen(screen);
        return true;
    }

    /** Shows the layout in presentation. */
    private void present(int index) {
        // Screen 30 is cast to LayoutScreen, and its layoutId is set before showing so it opens on
        // the chosen layout.
        LayoutScreen screen = (LayoutScreen) context.getScreen(30);
        screen.layoutId = app.layoutManager.layouts.get(index).id;
        context.showScreen(screen);
    }

    private String status() {
        AppState state = app.getServices().appState.get();
        // The phase appears as its enum constant name in lower case after "Mixer: ".
        String status = "Mixer: " + state.phase.name().toLowerCase();
        if (app.getServices().apiServices != null) {
            // The API services are appended through their string form, four spaces after the
            // phase, and only when they exist.
            status += "    " + app.getServices().apiServices;
        }
        return status;
    }

    @Override
    public void layout() {
        // The background fills the whole bar, and the menu button takes the rightmost columnWidth.
        // The label starts two paddings in and ends two paddings before the button: with width
        // 800, padding 4 and column 100, the label spans x+8 to x+692 and the button starts at
        // x+700.
        background.setBounds(x, y, width, height);
        text.setBounds(x + Dimens.padding * 2, y, width - Dimens.padding * 4 - Dimens.columnWidth, height);
        menu.setBounds(x + width - Dimens.columnWidth, y, Dimens.columnWidth, height);
    }

    /** The text follows the app as it is drawn. */
    @Override
    public void draw(Renderer renderer, float parentAlpha) {
        String status = status();
        // The text is set only when it differs, so an unchanged status leaves the label untouched
        // on each draw.
        if (!status.equals(text.getText())) {
            text.setText(status);
        }
        super.draw(renderer, parentAlpha);
    }
}
