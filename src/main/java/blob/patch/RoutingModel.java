package blob.patch;

/**
 * The routing of a mixer model: what it can patch where.
 */
public final class RoutingModel {
    /**
     * Only holds OptionsProvider and is never instantiated.
     */
    private RoutingModel() {
    }

    /**
     * The routing choices of a model: input and output types, the ports each offers as sources
     * and the patch points (channel groups) the sources are patched to.
     */
    public abstract static class OptionsProvider<M> {
        /**
         * The model the routing choices are read from; set once.
         */
        protected final M model;

        protected OptionsProvider(M model) {
            this.model = model;
        }

        public abstract PortTypes.InputType[] getInputTypes();

        public abstract PortTypes.OutputType[] getOutputTypes();

        public abstract GroupList<Port> getOutputPorts(int outputType);

        public abstract GroupList<Port> getInputPorts(int inputType);

        public abstract GroupList<PatchPoint> getChannelGroups();
    }
}
