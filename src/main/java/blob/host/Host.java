package blob.host;

import blob.app.AppContext;
import blob.app.MsApp;
import blob.commands.CommandArg;
import blob.connection.ConnectionEvent;
import blob.connection.ConnectionEventType;
import blob.connection.ConnectionEvents;
import blob.connection.ConnectionListener;
import blob.json.JsonArray;
import blob.json.JsonNode;
import blob.layoutscreens.ChannelStripPresetScreen;
import blob.layoutscreens.CustomUiScreen;
import blob.layoutscreens.LayoutEditScreen;
import blob.layoutscreens.LayoutScreen;
import blob.menu.MenuItem;
import blob.popup.Popup;
import blob.port.Ports;
import blob.screen.Screen;
import blob.services.Services;
import blob.settings2.ScopeSettingsPanel;
import blob.state.ConnectionPhase;
import blob.task.TaskQueue;
import blob.widget.Widget;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * What a track runs in: its ports, its connection to the mixer and the queue its work is posted to.
 * In the window it is also the host of the screens: it keeps them as a stack, shows the top one in
 * the main view with its title and toolbar, and keeps the state of those below.
 */
public class Host extends AppContext {
    private final Ports ports = new Ports();
    private final Connection connection = new Connection();
    private final TaskQueue scheduler = new TaskQueue();

    public final MsApp app;
    public final Services services = new Services();

    /** The screens opened, the shown one last. */
    private final Stack stack = new Stack();
    private Display display;
    private final Set<Integer> grabs = new HashSet<>();

    public Host() {
        this(null, null);
    }

    public Host(AppContext window, MsApp app) {
        super(window);
        this.app = app;
    }

    public Ports ports() {
        return ports;
    }

    public Connection connection() {
        return connection;
    }

    public TaskQueue scheduler() {
        return scheduler;
    }

    /** Follows a mixer session: told of its events, it keeps their phase and tells its listeners. */
    public static final class Connection implements ConnectionListener {
        public final Status status = new Status();
        private final ConnectionEvents events = new ConnectionEvents();

        @Override
        public void onConnectionEvent(ConnectionEvent event, Object source) {
            // Every event type except DISCONNECTED sets the phase to CONNECTED.
            status.state = event.getType() == ConnectionEventType.DISCONNECTED ? ConnectionPhase.IDLE : ConnectionPhase.CONNECTED;
            // The phase is set before listeners are told, so they already read the new one.
            events.post(event, source);
        }

        public void addListener(ConnectionListener listener) {
            events.addListener(listener);
        }

        public void removeListener(ConnectionListener listener) {
            events.removeListener(listener);
        }
    }

    public static final class Status {
        /**
         * Volatile, so a read on another thread sees the latest phase.
         */
        public volatile ConnectionPhase state = ConnectionPhase.IDLE;
    }

    /** Where the host puts what the shown screen shows. */
    public interface Display {
        void show(Widget view);

        void setTitle(String title, String subtitle, MenuItem toolbar);
    }

    /** One opened screen: its id and its state while it is not shown. */
    public static final class Entry {
        public final int type;
        public JsonNode state = new JsonNode();
        /**
         * Null while the entry is below the top: only the shown screen is live, the others keep
         * just their state.
         */
        Screen screen;

        Entry(int type) {
            this.type = type;
        }
    }

    public static final class Stack {
        final List<Entry> entries = new ArrayList<>();

        public void removeWhere(Predicate<Entry> filter) {
            // Only entries with no live screen can be removed, so the shown screen stays whatever
            // the filter says.
            entries.removeIf(e -> e.screen == null && filter.test(e));
        }
    }

    public Stack screens() {
        return stack;
    }

    /** A new screen of the id, to be set up and then shown; null for an id no screen has. */
    @Override
    public Screen getScreen(int id) {
        // Only these ids have screens here. Saved entries of any other id are dropped by start.
        switch (id) {
            case 18: return new ScopeSettingsPanel(this);
            case 30: return new LayoutScreen(this);
            case 32: return new LayoutEditScreen(this);
            case 33: return new CustomUiScreen(this, null);
            case 74: return new ChannelStripPresetScreen(this);
            default: return null;
        }
    }

    @Override
    public void showScreen(Screen screen) {
        // The current top saves its state and lets go of its screen before the new one goes on.
        final Entry top = top();
        if (top != null) leave(top);
        final Entry entry = new Entry(screen.screenId);
        entry.screen = screen;
        stack.entries.add(entry);
        enter(entry);
    }

    /** Closes the shown screen and shows the one below it again. */
    public void close() {
        final Entry top = top();
        // Nothing is closed when no screen is shown.
        if (top == null || top.screen == null) return;
        top.screen.deactivate();
        stack.entries.remove(top);
        final Entry below = top();
        if (below != null) {
            // The screen below was dropped when it was left, so a new one is made from its id and
            // given its saved state.
            below.screen = getScreen(below.type);
            below.screen.restoreState(below.state);
            enter(below);
        } else {
            // The last screen is closed: the main view is emptied and the title cleared.
            show(null);
            subtitle = null;
            setTitle("");
        }
    }

    /** Runs a Menu entry; a shown layout with an exit password asks for it first, as Back does. */
    public void unlock(Runnable entry) {
        final Entry top = top();
        // The entry runs at once unless the shown screen is a layout whose leave takes it over.
        if (top == null || !(top.screen instanceof LayoutScreen) || !((LayoutScreen) top.screen).leave(entry)) entry.run();
    }

    /** Back: the shown screen may take it, else it closes. */
    public void back() {
        final Entry top = top();
        // A screen whose onBackPressed returns true stays open.
        if (top != null && !top.screen.onBackPressed()) close();
    }

    private Entry top() {
        return stack.entries.isEmpty() ? null : stack.entries.get(stack.entries.size() - 1);
    }

    private void enter(Entry entry) {
        // Title and subtitle are reset so the screen sets its own while it activates.
        title = "";
        subtitle = null;
        entry.screen.activate();
        // The title is sent only if the entry is still on top after activate, which may have shown
        // another screen.
        if (entry == top()) updateTitle();
    }

    private void leave(Entry entry) {
        entry.screen.deactivate();
        // A fresh node each time, so nothing from an earlier save stays.
        entry.state = new JsonNode();
        entry.screen.saveState(entry.state);
        entry.screen = null;
    }

    private String title = "", subtitle;

    public void setTitle(String title) {
        this.title = title;
        updateTitle();
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        updateTitle();
    }

    private void updateTitle() {
        final Entry top = top();
        // The toolbar is built anew on every title update.
        final MenuItem root = new MenuItem();
        if (top != null && top.screen != null) top.screen.addToolbarItems(root);
        // Without a display, title changes are kept but not shown.
        if (display != null) display.setTitle(title, subtitle, root);
    }

    public void show(Widget view) {
        if (display != null) display.show(view);
    }

    /** A toolbar command of the shown screen. */
    public void command(int id, CommandArg arg) {
        final Entry top = top();
        // The toolbar is rebuilt only when the screen handled the command.
        if (top != null && top.screen != null && top.screen.handleCommand(id, arg)) updateTitle();
    }

    /** The window the screens show in. */
    public Host window() {
        return this;
    }

    public Host keys() {
        return this;
    }

    /** The shown screen holds the window's keys of the group, but those given. */
    public void grab(int group, int[] except) {
        grabs.add(group);
    }

    public void release(int group, int[] except) {
        grabs.remove(group);
    }

    /** Shows the screens of the saved state, or else the first screen the caller gives. */
    public void start(Display display, JsonNode state, Screen first) {
        this.display = display;
        ui.host = this;
        ui.getStage().addListener(keys);
        // Saved entries without a state, or with an id that has no screen, are dropped.
        for (JsonNode e : state.getObjectArray("screens", new JsonNode[0])) {
            final Entry entry = new Entry(e.getInt("type", 0));
            entry.state = e.getObject("state");
            if (entry.state == null || getScreen(entry.type) == null) continue;
            stack.entries.add(entry);
        }
        final Entry top = top();
        if (top != null) {
            // Only the top entry gets a screen; those below stay as state until shown again.
            top.screen = getScreen(top.type);
            top.screen.restoreState(top.state);
            enter(top);
        } else if (first != null) {
            showScreen(first);
        }
    }

    /** Lets go of the window, as when its view is made again: the shown screen is left and the keys no longer come here. */
    public void stop() {
        final Entry top = top();
        // The entry stays in the stack, so saveState can still leave it.
        if (top != null && top.screen != null) top.screen.deactivate();
        ui.getStage().removeListener(keys);
    }

    /** The screens opened and their state, as {@link #start} takes them; the shown one is left first, as the window ends with it. */
    public JsonNode saveState() {
        final JsonArray list = new JsonArray();
        for (Entry e : stack.entries) {
            // Leaving the shown screen here means it has no live screen after saving until start
            // or close makes one.
            if (e.screen != null) leave(e);
            final JsonNode node = new JsonNode();
            node.put("type", e.type);
            node.putObject("state", e.state);
            list.add(node);
        }
        final JsonNode state = new JsonNode();
        state.put("screens", list);
        return state;
    }

    /** Keys go to the shown screen unless the popup over the main view takes them or is pinned. */
    private final Keys keys = new Keys();

    private final class Keys extends InputAdapter {
        @Override
        public boolean keyDown(int keycode) {
            final Entry top = top();
            // Returning false lets the key go on when nothing is shown or a popup takes it.
            if (top == null || top.screen == null || popupOpen(keycode)) return false;
            // Escape works as Back.
            if (keycode == Input.Keys.ESCAPE) {
                back();
                return true;
            }
            final boolean ctrl = Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT) || Gdx.input.isKeyPressed(Input.Keys.CONTROL_RIGHT);
            final boolean shift = Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT);
            // onKeyPress is asked first; keyDown with the modifiers only if it did not take the
            // key.
            return top.screen.onKeyPress(keycode) || top.screen.keyDown(keycode, shift, ctrl);
        }

        @Override
        public boolean keyUp(int keycode) {
            final Entry top = top();
            // -1 keeps the popup from being handed the key; it is only checked for being pinned.
            return top != null && top.screen != null && !popupOpen(-1) && top.screen.onKeyUp(keycode);
        }

        private boolean popupOpen(int keycode) {
            final List<Widget> layers = ui.getStage().children;
            // The topmost stage layer. When it is the app's view, no popup is open.
            final Widget layer = layers.get(layers.size() - 1);
            // A popup over the view blocks the key if it takes the key itself or is pinned.
            return layer != app.view && (keycode >= 0 && layer.keyDown(keycode) || ((Popup) layer).isPinned());
        }
    }
}
