package blob.editor;

import blob.action.Action;
import blob.app.AppContext;
import blob.control.TextButton;
import blob.item.Item;
import blob.json.JsonArray;
import blob.json.JsonNode;
import blob.menu.MenuItem;
import blob.popup.ChoicePopup;
import blob.registry.ActionRegistry;
import blob.slot.ActionSlot;
import blob.ui.ClickListener;
import blob.ui.Dimens;
import blob.util.ObservableBundle;
import blob.widget.Container;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions of an item: Edit opens the {@link EditDialog} that adds, sets up and removes them,
 * each change told to the listener.
 */
public final class PropertyEditor extends Container {
    public ObservableBundle.ChangeListener listener;
    private final TextButton edit;

    public PropertyEditor(AppContext context, Item item) {
        super(context);
        edit = new TextButton(context, "Edit", 0);
        // The lambda reads the listener field when clicked, so a listener set after construction
        // is still used.
        edit.clickListener = id -> new EditDialog(context, item, false, listener).buildMenu();
        addChild(edit);
    }

    @Override public void layout() {
        // Only the button is laid out, one row high across the editor's full width.
        edit.setBounds(x, y, width, Dimens.rowHeight);
    }

    /** Each action of the item as its label and value, e.g. "Load Warm"; one of unknown type as its type. */
    static List<String> describe(AppContext context, Item item) {
        final List<String> lines = new ArrayList<>();
        for (JsonNode json : item.getActions()) {
            // The registry answers null for an unknown type; such an action shows its "type"
            // field, or "?" when that field is missing, e.g. {"type":"x"} shows "x".
            final Action action = context.getActionRegistry().fromJson(json);
            if (action == null) {
                lines.add(json.getString("type", "?"));
                continue;
            }
            // The label and value are read after load, between startLoading and stopLoading.
            action.load(json, true);
            action.startLoading();
            lines.add(action.getTypeName() + ": " + action.getLabel() + " " + action.getValueText());
            action.stopLoading();
        }
        return lines;
    }

    /** Puts the action's JSON in the place of the item's action at the index (one past the end adds it, null removes it). */
    static void store(Item item, int index, Action action) {
        // Works on a copy and writes a new array under "actions", so the properties get a fresh
        // list each time.
        final List<JsonNode> actions = new ArrayList<>(item.getActions());
        // When removing, the index must lie inside the list, or ArrayList.remove throws
        // IndexOutOfBoundsException.
        if (action == null) actions.remove(index);
        else if (index < actions.size()) actions.set(index, action.toJson());
        else actions.add(action.toJson());
        final JsonArray array = new JsonArray();
        for (JsonNode json : actions) array.add(json);
        item.getProperties().put("actions", array);
    }

    /**
     * The item's actions to pick one of, and "Add action": a type of the action registry. A picked
     * action lists its menu's entries, its channel slots and "Remove"; a chosen entry's value is
     * read by the action under the entry's key. After each change the list opens again.
     */
    public static final class EditDialog extends ChoicePopup {
        private final Item item;
        private final ObservableBundle.ChangeListener listener;
        private ClickListener onClose;

        public EditDialog(AppContext context, Item item, boolean group, ObservableBundle.ChangeListener listener) {
            super(context, "Actions", null);
            this.item = item;
            this.listener = listener;
            final List<String> lines = describe(context, item);
            // The count is taken before "Add action" is appended, so a pick at index == count
            // means adding.
            final int count = lines.size();
            lines.add("Add action");
            setItems(lines.toArray(new String[0]), index -> {
                // A new action is stored at count, one past the end, so it is appended.
                if (index < count) options(index);
                else new ChoicePopup(context, "Add action", ActionRegistry.TYPES.toArray(), type ->
                        changed(count, context.getActionRegistry().createByType(ActionRegistry.TYPES.get(type)))).buildMenu();
            });
        }

        /** Told when the list is gone, whichever way it was closed. */
        public void setOnClose(ClickListener onClose) {
            this.onClose = onClose;
        }

        /**
         * onClose runs after super.dispose, so it sees the list already gone; it always gets id 0.
         */
        @Override public void dispose() {
            super.dispose();
            if (onClose != null) onClose.onClick(0);
        }

        private void options(int index) {
            final JsonNode json = item.getActions().get(index);
            final Action action = context.getActionRegistry().fromJson(json);
            // An action the registry cannot build can only be removed, so picking it removes it at
            // once.
            if (action == null) {
                changed(index, null);
                return;
            }
            action.load(json, true);
            final List<MenuItem> entries = new ArrayList<>(action.buildMenu().items);
            final List<ActionSlot> slots = action.getChannelSlots();
            // The labels run entries, then slots, then "Remove". With 2 entries and 1 slot, picks
            // 0–1 are entries, 2 is the slot and 3 removes.
            final List<String> labels = new ArrayList<>();
            for (MenuItem entry : entries) labels.add(entry.label);
            for (ActionSlot slot : slots) labels.add(slot.label);
            labels.add("Remove");
            new ChoicePopup(context, action.getTypeName(), labels.toArray(), i -> {
                // For a plain entry the action is both the holder and the target.
                if (i < entries.size()) choose(index, action, action, entries.get(i), null);
                else if (i < entries.size() + slots.size()) channel(index, action, slots.get(i - entries.size()));
                else changed(index, null);
            }).buildMenu();
        }

        /**
         * An entry with entries of its own lists them, else its value goes to the target under the key (the
         * entry's or its parent's); the action that holds the target is stored.
         */
        private void choose(int index, Action action, Action target, MenuItem entry, String key) {
            // A key set on the entry wins; otherwise the parent's key is handed down through
            // nested lists.
            final String entryKey = entry.key != null ? entry.key : key;
            if (!entry.children.isEmpty()) {
                new ChoicePopup(context, entry.label, entry.children.stream().map(c -> c.label).toArray(),
                        i -> choose(index, action, target, entry.children.get(i), entryKey)).buildMenu();
                return;
            }
            // Without a key or value nothing is stored and the list does not reopen.
            if (entryKey == null || entry.value == null) return;
            final JsonNode state = new JsonNode();
            // A number is stored as an int, so 2.7 becomes 2; any other value is stored as its
            // string.
            if (entry.value instanceof Number) state.put(entryKey, ((Number) entry.value).intValue());
            else state.putString(entryKey, entry.value.toString());
            target.readState(state, false);
            // The holder is stored, not the target; for a slot, the target lives inside the
            // holder.
            changed(index, action);
        }

        /** The slot acts on a fixed channel action, set to the channel picked through that action's menu. */
        private void channel(int index, Action action, ActionSlot slot) {
            final Action target = context.getActionRegistry().createByType("fixedCH");
            // The slot's actions are replaced by this single new fixed-channel action.
            slot.actions.clear();
            slot.actions.add(target);
            // The first entry of the action's menu must exist; it starts the channel pick.
            choose(index, action, target, target.buildMenu().items.get(0), null);
        }

        private void changed(int index, Action action) {
            // A copy taken before the change is passed to the listener with the key "actions".
            final JsonNode before = item.getProperties().copy();
            store(item, index, action);
            // The listener must be set by the time anything changes.
            listener.valueUpdated(before, "actions");
            // Every change reopens a fresh dialog built from the stored actions.
            new EditDialog(context, item, false, listener).buildMenu();
        }
    }
}
