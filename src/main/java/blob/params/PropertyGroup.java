package blob.params;

import blob.property.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of a mixer's parameters that are read and written together.
 */
public final class PropertyGroup {
    /**
     * Kept in the order added; duplicates are not removed.
     */
    public final List<Property<?>> properties = new ArrayList<>();

    public void add(Property<?> property) {
        properties.add(property);
    }
}
