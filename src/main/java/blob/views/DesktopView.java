package blob.views;

import blob.app.MsApp;
import blob.commands.CommandArg;
import blob.control.TextButton;
import blob.host.Host;
import blob.json.JsonNode;
import blob.layout.Background;
import blob.layout.MenuView;
import blob.layout2.Layout;
import blob.layoutscreens.LayoutScreen;
import blob.menu.MenuItem;
import blob.task.UiTask;
import blob.text.Label;
import blob.ui.Dimens;
import blob.widget.Container;
import blob.widget.Widget;

/**
 * The window's main view: the shown screen with its title bar, above the status view. Its state,
 * saved when the program ends and restored at the next start, is the screens opened and theirs.
 */
public final class DesktopView extends Container implements Host.Display {

    private final MsApp app;

    private final Background content;

    private final Background titleBar;

    private final TextButton back;

    private final Label title;

    private final MenuView toolbar;

    private Widget screenView;

    private Host host;

    private JsonNode state = new JsonNode();

    public DesktopView(MsApp app) {
        super(app.ui.getStage().context);
        this.app = app;
        content = new Background(context);
        titleBar = new Background(context, theme.sheet.find("title"));
        back = new TextButton(context, "<", 0);
        title = new Label(context, "", 1);
        toolbar = new MenuView(context);
        // Only content is a child at first. The title bar parts come with the first setTitle and
        // the status view with initialize, and show relies on content staying at index 0.
        addChild(content);
    }

    /** Takes the state saved at the last exit, shows its screens and the status view. */
    public void initialize() {
        JsonNode saved = app.getServices().getDesktopSettings().viewState;
        // A null saved state keeps the empty one, so a first start has no saved screens to open.
        if (saved != null) {
            state = saved;
        }
        addChild(app.statusView);
        host = new Host(context, app);
        back.clickListener = id -> host.back();
        toolbar.listener = id -> host.command(id, new CommandArg(toolbar));
        // startScreen runs before start but after host is set, since it asks host for its screen.
        host.start(this, state, startScreen());
        invalidateLayout();
    }

    /** The layout opened on start: the one marked so, else the first. */
    private LayoutScreen startScreen() {
        Layout layout = app.layoutManager.findLayoutByType(2);
        if (layout == null && !app.layoutManager.layouts.isEmpty()) {
            layout = app.layoutManager.layouts.get(0);
        }
        // With no layouts at all, host starts without a start screen.
        if (layout == null) {
            return null;
        }
        LayoutScreen screen = (LayoutScreen) host.getScreen(30);
        screen.layoutId = layout.id;
        return screen;
    }

    /** A mixer connection is up: what the view shows is taken from the app again. */
    public void onConnecting() {
        new UiTask(this::refresh).execute();
    }

    public JsonNode getState() {
        // Before initialize this is the saved or empty state; afterwards it is the host's current
        // one.
        return host == null ? state : host.saveState();
    }

    public Host getHost() {
        return host;
    }

    @Override
    public void show(Widget view) {
        if (screenView != null) {
            removeChild(screenView);
        }
        screenView = view;
        if (view != null) {
            // Index 1 puts the screen right after content, ahead of the status view and title bar
            // parts.
            children.add(1, view);
        }
        invalidateLayout();
    }

    @Override
    public void setTitle(String text, String subtitle, MenuItem menu) {
        // "Mixer" and "Ch 1" give "Mixer - Ch 1"; a null or empty subtitle shows the text alone.
        title.setText(subtitle == null || subtitle.isEmpty() ? text : text + " - " + subtitle);
        toolbar.setMenu(menu);
        // The title bar parts are added once; later calls only change the text and the menu.
        if (!children.contains(titleBar)) {
            addChild(titleBar);
            addChild(back);
            addChild(title);
            addChild(toolbar);
        }
        invalidateLayout();
    }

    @Override
    public void layout() {
        float bar = Dimens.rowHeight;
        // One bar row at the top holds the title, one at the bottom the status view; screens get
        // the height between.
        content.setBounds(x, y + bar, width, height - 2 * bar);
        titleBar.setBounds(x, y, width, bar);
        back.setBounds(x, y, bar, bar);
        // Every toolbar child but one gets a bar plus spacing, at least one slot and at most half
        // the width: bar 40, spacing 8 and 4 children give 144.
        float tools = Math.min(width / 2, Math.max(1, toolbar.children.size() - 1) * (bar + Dimens.spacing));
        title.setBounds(x + bar + Dimens.padding, y, width - bar - tools - Dimens.padding, bar);
        toolbar.setBounds(x + width - tools, y, tools, bar);
        // A screen is laid out once the view has its size: the layout editor takes its zoom from its first one.
        if (screenView != null && width > 0) {
            screenView.setBounds(x, y + bar, width, height - 2 * bar);
            screenView.layout();
        }
        app.statusView.setBounds(x, y + height - bar, width, bar);
    }
}
