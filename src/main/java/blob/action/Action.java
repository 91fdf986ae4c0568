package blob.action;

import blob.app.AppContext;
import blob.async.Promise;
import blob.channel.Channel;
import blob.identity.Identifiable;
import blob.json.JsonNode;
import blob.menu.Menu;
import blob.menu.MenuItem;
import blob.model.ValueModel;
import blob.scale.ValueScale;
import blob.slot.ActionSlot;
import blob.util.Ids;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Something a control or a macro does: it watches its source while started and tells its
 * observers of its value; set active, it acts. Its type names it in the action registry, its id
 * finds it again; its state is kept in JSON with both.
 */
public abstract class Action implements Identifiable {
    protected final AppContext context;
    private final String type;
    /**
     * A new id per instance; load replaces it only when the JSON holds an id.
     */
    private String id = Ids.newId();
    /**
     * Copy-on-write, so observers may add or remove themselves while update runs through them.
     */
    private final List<ActionObserver> observers = new CopyOnWriteArrayList<>();
    private final Notifier notifier = new Notifier();
    private final List<ValueListener> listeners = new CopyOnWriteArrayList<>();
    /** Whether the action has its value: set once it is attached to its source by {@link #startLoading}. */
    public volatile boolean ready;

    protected Action(String type, AppContext context) {
        this.type = type;
        this.context = context;
    }

    @Override
    public final String getId() {
        return id;
    }

    @Override
    public final String getTypeName() {
        return type;
    }

    public final void addObserver(ActionObserver observer) {
        observers.add(observer);
    }

    public final void removeObserver(ActionObserver observer) {
        observers.remove(observer);
    }

    protected final void notifyObservers(Object source) {
        // A value change only, on lane 0.
        update(true, false, false, source, 0);
    }

    /** Tells the observers of a new value, to refresh, or of the selection, as asked. */
    protected final void update(boolean value, boolean refresh, boolean selection, Object source, int lane) {
        for (ActionObserver o : observers) {
            if (value) o.valueChanged(source, lane, false);
            if (refresh) o.refresh();
            if (selection) o.selectionChanged(isActive());
        }
        // Notifier listeners hear every update, including those that only refresh or only change
        // the selection.
        notifier.tell();
    }

    /** Told on the app's task queue of the action as it is now, and again when it changes, until {@link #flush}. */
    public final Notifier getNotifier() {
        return notifier;
    }

    /** Lets go of the notifier's listeners: they have done what they waited for. */
    public final void flush() {
        // A listener cleared before its first posted call is skipped, because that task checks
        // that it is still registered.
        notifier.listeners.clear();
    }

    /** The channel the action acts on; null while it has none. */
    public Channel getDevice() {
        return null;
    }

    /** The slots of actions this action holds, e.g. the channel it acts on. */
    public List<ActionSlot> getChannelSlots() {
        return List.of();
    }

    /** Attaches to the source once the promise runs. */
    public final Promise<Void> start() {
        // Nothing attaches until the promise runs onAttach, and this path never sets ready, unlike
        // startLoading.
        return new Promise<>(this::onAttach);
    }

    public final Promise<Void> stop() {
        return new Promise<>(this::onDetach);
    }

    public final void addListener(ValueListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(ValueListener listener) {
        listeners.remove(listener);
    }

    /** Attaches to the source; then the action is ready and its listeners are told to take its value. */
    public final void startLoading() {
        // ready must be true before listeners apply the value, so they see the action as ready.
        onAttach();
        ready = true;
        for (ValueListener l : listeners) l.applyValue(true);
    }

    public final void stopLoading() {
        // ready drops before detaching, so no one takes a value from a source that is being let
        // go.
        ready = false;
        onDetach();
    }

    /** The range, units and format of the action's value; null for an action without a value. */
    public ValueModel getValueModel() {
        return null;
    }

    protected void onAttach() {
    }

    protected void onDetach() {
    }

    /** Acts as told; a macro drives its targets through this. */
    public void setActive(boolean active, Object source) {
        // The result of trigger is dropped here; subclasses may override either method.
        trigger(active, source);
    }

    /** Acts as a press of its control does. */
    public final void perform(boolean active, Object source) {
        // Goes through setActive, so an override there also governs presses.
        setActive(active, source);
    }

    /** Does what the action does; answers whether it is active afterwards. */
    public boolean trigger(boolean active, Object source) {
        return false;
    }

    public boolean isOn() {
        return isActive();
    }

    public boolean isActive() {
        return false;
    }

    public float getValue() {
        return getDefaultValue();
    }

    public float getDefaultValue() {
        return 0f;
    }

    public String getLabel() {
        return type;
    }

    public String getDescription() {
        return getLabel();
    }

    public String getValueText() {
        return "";
    }

    /** The menu the user sets the action up with. */
    public Menu<MenuItem> buildMenu() {
        return new Menu<>();
    }

    public void onPress(Object source) {
    }

    /** Back to the state it starts in. */
    public void reset() {
    }

    /** Goes on after its source was stopped. */
    public void resume() {
    }

    public void onIndex(int index) {
    }

    public void onValue(float value, Object source) {
    }

    public ValueScale getScale() {
        return null;
    }

    public Object getSelection() {
        return null;
    }

    public final JsonNode toJson() {
        JsonNode node = new JsonNode();
        node.putString("type", type);
        node.putString("id", id);
        writeState(node);
        return node;
    }

    public final void load(JsonNode node, boolean clean) {
        // Keeps the current id when the JSON has none.
        id = node.getString("id", id);
        readState(node, clean);
    }

    public abstract void writeState(JsonNode node);

    public abstract void readState(JsonNode node, boolean clean);

    public final class Notifier {
        private final List<Consumer<Action>> listeners = new CopyOnWriteArrayList<>();

        public void addListener(Consumer<Action> listener) {
            listeners.add(listener);
            // A new listener gets the current state once, on the task queue, without waiting for a
            // change.
            context.getExecutor().post(() -> {
                if (listeners.contains(listener)) listener.accept(Action.this);
            });
        }

        private void tell() {
            // Nothing is posted while nobody listens.
            if (!listeners.isEmpty())
                context.getExecutor().post(() -> listeners.forEach(l -> l.accept(Action.this)));
        }
    }
}
