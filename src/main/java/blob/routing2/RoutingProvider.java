package blob.routing2;

import blob.property.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * The routing of a mixer: per bus, the property holding the port the bus takes (packed as
 * address and channel), and the routes by route id.
 */
public final class RoutingProvider {
    /**
     * Indexed by bus. Each value packs address and channel into one int.
     */
    public final List<Property<Integer>> busProperties = new ArrayList<>();
    public final List<MixerRoute> routes = new ArrayList<>();
}
