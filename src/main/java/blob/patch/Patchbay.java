package blob.patch;

import blob.item.Item;
import blob.patchin.PatchInSource;
import blob.value.PortValue;

/**
 * The patch bay of a mixer: which sources its inputs and outputs can take.
 */
public final class Patchbay {
    /**
     * Only holds OptionsProvider and is never instantiated.
     */
    private Patchbay() {
    }

    /**
     * The ports of a mixer model and the options they can be patched to.
     */
    public abstract static class OptionsProvider<T> {
        /**
         * The mixer model the ports and options are read from; set once at construction.
         */
        protected final T model;

        protected OptionsProvider(T model) {
            this.model = model;
        }

        public abstract CategoryList<Option> inputOptions(int dataCategory);

        public abstract CategoryList<Port> outputPorts();

        public abstract PortLayout.InputGroup[] inputGroups();

        public abstract PortLayout.OutputGroup[] outputGroups();

        public abstract boolean hasPatchIn();

        public abstract PatchInSource patchInSource(Item sourceItem, PortValue inPortValue);

        public abstract CategoryList<Option> sourceOptions(int dataCategory);
    }
}
