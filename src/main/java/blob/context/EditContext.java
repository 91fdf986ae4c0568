package blob.context;

import blob.datamodel.DataModelNode;
import blob.node.EffectNode;

/**
 * Where a processor's running effect is shown and edited: the effect stands in the node under
 * "effect"; the selection is the part of it being edited.
 */
public final class EditContext {
    private final DataModelNode node;
    private final Selection selection = new Selection();

    public EditContext(DataModelNode node) {
        this.node = node;
    }

    /** Puts the effect in place of the one before; null leaves none. */
    public void setEffect(EffectNode effect) {
        // The old effect is removed first, so two never stand under the key at once.
        node.removeChild("effect", true);
        if (effect == null) return;
        // The key is set before adding, so the next call finds and removes this effect.
        effect.getConfig().key = "effect";
        node.addChild(effect, true);
    }

    public Selection getSelection() {
        return selection;
    }

    public static final class Selection {
        /**
         * Volatile so a value set on one thread is seen by the others.
         */
        private volatile Object selected;

        public void set(Object selected) {
            this.selected = selected;
        }
    }
}
