package blob.action;

import blob.app.AppContext;
import blob.async.Promise;
import blob.identity.Identifiable;
import blob.json.JsonNode;
import blob.scale.ValueScale;
import blob.util.UuidUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Something a control or a macro does: it watches its source while started and tells its
 * observers of its value; set active, it acts. Its type names it in the action registry, its id
 * finds it again; its state is kept in JSON with both.
 */
public abstract class Action implements Identifiable {
    protected final AppContext context;
    private final String type;
    private String id = UuidUtil.newUuid();
    private final List<ActionObserver> observers = new CopyOnWriteArrayList<>();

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
        for (ActionObserver o : observers) o.valueChanged(source, 0, false);
    }

    /** Attaches to the source once the promise runs. */
    public final Promise<Void> start() {
        return new Promise<>(this::onAttach);
    }

    public final Promise<Void> stop() {
        return new Promise<>(this::onDetach);
    }

    protected abstract void onAttach();

    protected abstract void onDetach();

    public abstract void setActive(boolean active, Object source);

    public abstract boolean isOn();

    public abstract float getValue();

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
        id = node.getString("id", id);
        readState(node, clean);
    }

    public abstract void writeState(JsonNode node);

    public abstract void readState(JsonNode node, boolean clean);
}
