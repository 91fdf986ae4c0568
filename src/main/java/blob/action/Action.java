package blob.action;

import blob.app.AppContext;
import blob.async.Promise;
import blob.identity.Identifiable;
import blob.json.JsonNode;
import blob.menu.Menu;
import blob.menu.MenuItem;
import blob.scale.ValueScale;
import blob.util.Ids;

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
    private String id = Ids.newId();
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

    protected void onAttach() {
    }

    protected void onDetach() {
    }

    /** Acts as told; a macro drives its targets through this. */
    public void setActive(boolean active, Object source) {
        trigger(active, source);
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
        id = node.getString("id", id);
        readState(node, clean);
    }

    public abstract void writeState(JsonNode node);

    public abstract void readState(JsonNode node, boolean clean);
}
