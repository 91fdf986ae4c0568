package blob.model;

import blob.choice.Choice;
import blob.datamodel.DataModelNode;
import blob.datamodel.ParentNode;
import blob.property.Property;

/**
 * Runs the chosen model of a processor: when the model value changes, the listener releases the
 * running effect, creates the one of the new model (by its catalog id) and installs it. A code no
 * model has changes nothing.
 */
public final class ModelHost {
    private final ModelSelector selector;
    private final Listener listener;
    private DataModelNode current;
    /** The place of the chosen model, kept in step with the model value; set by the owner */
    public Property<Integer> selection;

    /**
     * @param slots  the parameter slots the models bind
     * @param index  the index of the processor's owner
     * @param config the owner's console configuration
     */
    public ModelHost(ModelSelector selector, ParamSlot[] slots, int index, ModelDescriptor config, Listener listener) {
        this.selector = selector;
        this.listener = listener;
        // Every change of the model value, from any source, goes through change.
        selector.model.addListener((code, source) -> change(code));
    }

    public void select(Integer index) {
        selector.select(index);
    }

    /**
     * Synchronized so that two changes never interleave their release and install.
     */
    private synchronized void change(String code) {
        Choice<?> choice = selector.find(code);
        // An unknown code changes nothing, not even the selection.
        if (choice == null) return;
        // Set only when it differs, with this as the source, so the selection is not rewritten
        // with its own value.
        if (selection != null && !Integer.valueOf(choice.index).equals(selection.get())) selection.set(choice.index, this);
        DataModelNode next = listener.create(choice.id);
        // When create gives null, the running effect stays installed, although the selection
        // already shows the new choice.
        if (next == null) return;
        // The old effect is released before the new one is installed, so only one is ever
        // installed.
        if (current != null) listener.release(current);
        current = next;
        // Whatever create returns must be a ParentNode; anything else throws ClassCastException
        // here.
        listener.install((ParentNode) next);
    }

    public interface Listener {
        void release(DataModelNode child);

        void install(ParentNode parent);

        DataModelNode create(int id);
    }
}
