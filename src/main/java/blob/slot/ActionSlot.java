package blob.slot;

import blob.action.Action;
import blob.app.AppContext;
import blob.json.JsonArray;
import blob.json.JsonNode;
import blob.registry.ActionRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A named place for up to max actions.
 */
public final class ActionSlot {
    public final String id;
    public final String label;
    public final int max;
    public final int[] accepted;
    public final int[] shown;
    public final boolean required;
    public final Actions actions = new Actions();

    public ActionSlot(String id, String label, int max, int[] accepted, int[] shown, boolean required) {
        this.id = id;
        this.label = label;
        this.max = max;
        this.accepted = accepted;
        this.shown = shown;
        this.required = required;
    }

    /** Adds the actions the slot's JSON keeps, made in the context's registry. */
    public void restore(JsonNode node, AppContext context) {
        // Adds to the actions already there rather than replacing them; max still applies.
        actions.load(node, context.getActionRegistry());
    }

    /** The actions of the slot; its owner is told of each one added. */
    public final class Actions implements Iterable<Action> {
        /**
         * May be null, and then adds are not reported.
         */
        public SlotOwner owner;
        private final List<Action> list = new ArrayList<>();

        @Override
        public Iterator<Action> iterator() {
            return list.iterator();
        }

        public boolean isEmpty() {
            return list.isEmpty();
        }

        public Action get(int index) {
            return list.get(index);
        }

        public void clear() {
            // The owner is not told; only adds are reported to it.
            list.clear();
        }

        public void reset() {
            list.forEach(Action::reset);
        }

        public void resume() {
            list.forEach(Action::resume);
        }

        public void stop() {
            // stop returns a task, which is run at once for each action.
            list.forEach(a -> a.stop().run());
        }

        public void add(Action action) {
            // Adds past max are dropped without notice; a max of 0 keeps the slot empty.
            if (list.size() >= max) return;
            list.add(action);
            // Told only after the action is in the list.
            if (owner != null) owner.actionAdded(action);
        }

        /** The actions under the key "actions", for the owner's JSON. */
        public JsonNode toJson() {
            JsonArray array = new JsonArray();
            for (Action a : list) array.add(a.toJson());
            return new JsonNode().put("actions", array);
        }

        /** Adds the actions kept under "actions"; those of unknown type are left out. */
        public void load(JsonNode node, ActionRegistry registry) {
            // Without an "actions" key nothing is added.
            for (JsonNode n : node.getObjectArray("actions", new JsonNode[0])) {
                Action action = registry.fromJson(n);
                // A null from the registry is skipped.
                if (action == null) continue;
                // Loaded from its JSON before add, so the owner is told of a complete action.
                action.load(n, true);
                add(action);
            }
        }
    }
}
