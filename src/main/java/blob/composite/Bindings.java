package blob.composite;

import blob.property.Property;

import java.util.List;

/**
 * Properties that stand for several others.
 */
public final class Bindings {
    /**
     * Holds its members; a set on any member is told to the group's listeners, with the member's
     * value and source.
     */
    public static final class Group extends Property<Object> {
        public final List<Property<?>> members;

        /**
         * @param initial whether the group takes the first member's value now; else it holds null
         *                until a member is set
         */
        public Group(List<Property<?>> members, boolean initial) {
            // With no members the group holds null, whatever initial says.
            super(initial && !members.isEmpty() ? members.get(0).get() : null);
            this.members = members;
            for (Property<?> member : members) {
                // A set on any member sets the group; nothing here passes a set on the group down
                // to the members.
                member.addListener((value, source) -> set(value, source));
            }
        }
    }
}
