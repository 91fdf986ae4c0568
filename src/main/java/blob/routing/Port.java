package blob.routing;

import blob.property.Property;

/**
 * A point a source is patched to: the group of the source and its channel within the group.
 */
public interface Port {
    /**
     * Group and channel together name a source; neither does alone.
     */
    Property<Integer> sourceGroup();

    Property<Integer> sourceChannel();
}
