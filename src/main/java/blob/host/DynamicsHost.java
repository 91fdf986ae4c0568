package blob.host;

import blob.console.Console;
import blob.context.EditContext;
import blob.datamodel.DataModelNode;
import blob.effects.EffectFactory;
import blob.store.PropertyStore;

/**
 * What a dynamics processor slot is built on: its owner, its edit context, the store of its
 * owner's data, the node its values stand in and the names of its values there.
 */
public final class DynamicsHost implements EffectFactory.Host {
    public final Console owner;
    public final EditContext context;
    public final Object data;
    public final Params params = new Params();
    private final DataModelNode root;

    public DynamicsHost(Console owner, PropertyStore data, DataModelNode root) {
        this.owner = owner;
        this.data = data;
        this.root = root;
        // The edit context works on the same node that root() returns.
        this.context = new EditContext(root);
    }

    @Override
    public DataModelNode root() {
        return root;
    }

    /** The names of the slot's values in its node. */
    public static final class Params {
        /**
         * Fixed names in the slot's node; slot(3) gives "p3", with no range check on i.
         */
        public String selection() { return "sel"; }
        public String inputGain() { return "inGain"; }
        public String outputGain() { return "outGain"; }
        public String model() { return "model"; }
        public String slot(int i) { return "p" + i; }
    }
}
