package blob.app;

import blob.connection.ConnectionEvents;
import blob.registry.ActionRegistry;
import blob.screen.Screen;
import blob.task.TaskQueue;
import blob.theme.Theme;
import blob.tick.TickGroup;
import blob.ui.UserInterface;
import blob.webapi.HostPlatform;

/** What every widget of the application gets: the user interface it lives in. */
public class AppContext {

    public final UserInterface ui;

    /** The app the interface belongs to, its services and version; set once the app starts. */
    public HostPlatform environment;

    private final ActionRegistry actionRegistry = new ActionRegistry(this);

    private final TickGroup tickGroup = new TickGroup();

    public AppContext(Theme theme) {
        ui = new UserInterface(this, theme);
    }

    /** A context in the window's user interface: a screen host. */
    protected AppContext(AppContext window) {
        ui = window == null ? null : window.ui;
        environment = window == null ? null : window.environment;
    }

    /** A new screen of the id, to be set up and shown with {@link #showScreen}. */
    public Screen getScreen(int id) {
        return ui.host.getScreen(id);
    }

    public void showScreen(Screen screen) {
        ui.host.showScreen(screen);
    }

    /** The app's session events: told when a mixer connects. */
    public ConnectionEvents getConnection() {
        return environment.getApp().connection;
    }

    public ActionRegistry getActionRegistry() {
        return actionRegistry;
    }

    /** Runs work on the app's task queue. */
    public TaskQueue getExecutor() {
        return environment.getApp().taskQueue;
    }

    public TickGroup getTickGroup() {
        return tickGroup;
    }
}
