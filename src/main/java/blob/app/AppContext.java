package blob.app;

import blob.connection.ConnectionEvents;
import blob.entries.Entry;
import blob.registry.ActionRegistry;
import blob.screen.Screen;
import blob.slots.ClearCommand;
import blob.slots.SlotCommand;
import blob.stats.StatCommand;
import blob.task.TaskQueue;
import blob.theme.Theme;
import blob.tick.TickGroup;
import blob.ui.UserInterface;
import blob.util.Pair;
import blob.values.ValueCommand;
import blob.webapi.HostPlatform;

import java.util.ArrayList;
import java.util.List;

/** What every widget of the application gets: the user interface it lives in. */
public class AppContext {

    public final UserInterface ui;

    /** The app the interface belongs to, its services and version; set once the app starts. */
    public HostPlatform environment;

    /**
     * Field initializers run before the constructor body, so the registry receives this context
     * while ui is still null.
     */
    private final ActionRegistry actionRegistry = new ActionRegistry(this);

    private final TickGroup tickGroup = new TickGroup();

    /** The contexts registered with this one; nothing in the program registers one yet. */
    public final Registry registry = new Registry();

    public AppContext(Theme theme) {
        ui = new UserInterface(this, theme);
    }

    /** A context in the window's user interface: a screen host. */
    protected AppContext(AppContext window) {
        // A null window gives a context with neither ui nor environment; getScreen and showScreen
        // then throw a NullPointerException.
        ui = window == null ? null : window.ui;
        // Copied once: a later change to the window's environment does not reach this context.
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
        // Needs environment to be set; before the app starts this throws a NullPointerException.
        return environment.getApp().connection;
    }

    public ActionRegistry getActionRegistry() {
        return actionRegistry;
    }

    /** Runs work on the app's task queue. */
    public TaskQueue getExecutor() {
        // Same precondition as getConnection: environment must be set.
        return environment.getApp().taskQueue;
    }

    public TickGroup getTickGroup() {
        return tickGroup;
    }

    /** A new command of the id, to be filled and handed to {@link #dispatch}; null for an id no command has. */
    public Object create(int id) {
        switch (id) {
            // Ids 8 and 11 give the same command type.
            case 8: case 11: return new SlotCommand();
            case 22: return new ValueCommand();
            case 24: return new ClearCommand();
            case 28: return new StatCommand();
            case 76: return new blob.request.ThemeRequest();
            // Unknown ids give null, which callers must check before dispatch.
            default: return null;
        }
    }

    /** Hands the command to the screens that take it; no screen in the program takes one yet. */
    public void dispatch(Object command) {
    }

    /** Adds the entries this context holds; a plain context holds none. */
    public void collect(List<Entry> into) {
    }

    public static final class Registry {
        private final List<Pair<Object, AppContext>> pairs = new ArrayList<>();

        /**
         * Returns itself, so entries().pairs() is the same list as pairs().
         */
        public Registry entries() {
            return this;
        }

        public List<Pair<Object, AppContext>> pairs() {
            return pairs;
        }

        /** Asks the registered contexts to show their state again; none has any to show yet. */
        public void refresh() {
        }
    }
}
