package blob.patch;

import java.util.ArrayList;

/**
 * The groups of ports a routing choice offers, in order.
 */
public final class GroupList<T extends Port> extends ArrayList<PortGroup<T>> {
}
