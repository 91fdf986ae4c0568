package blob.patch;

/**
 * The kinds of inputs and outputs a routing model offers.
 */
public final class PortTypes {
    /**
     * Only holds the type classes and is never instantiated.
     */
    private PortTypes() {
    }

    public static final class InputType {
        public final int id;
        public final String name;

        public InputType(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * An output type: its name and id, its connector and the ordinal of its patch point group.
     */
    public static final class OutputType {
        public final String name;
        public final int id;
        public final Connector connector;
        public final int group;

        /**
         * group is the ordinal of a patch point group, not the id of one of these types.
         */
        public OutputType(String name, int id, Connector connector, int group) {
            this.name = name;
            this.id = id;
            this.connector = connector;
            this.group = group;
        }
    }
}
