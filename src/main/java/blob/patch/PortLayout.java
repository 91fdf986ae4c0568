/*
 * Holds the records that describe how a mixer's ports are grouped: input groups by id and name,
 * and output groups that also carry a port type and the index of their output port category.
 */
package blob.patch;

/**
 * How a mixer's ports are grouped.
 */
public final class PortLayout {
    /**
     * No instances; it only holds the nested types.
     */
    private PortLayout() {
    }

    public static final class InputGroup {
        public final int id;
        public final String name;

        public InputGroup(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static final class OutputGroup {
        public final String name;
        public final int id;
        public final PortType type;
        public final int category;

        /**
         * @param category the index of the output port category
         */
        public OutputGroup(String name, int id, PortType type, int category) {
            this.name = name;
            this.id = id;
            this.type = type;
            this.category = category;
        }
    }
}
