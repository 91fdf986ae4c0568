package blob.patch;

import blob.bus.BusGroup;
import blob.device.DeviceModel;

import java.util.function.Function;

/**
 * Builds the ports of a model's bus groups.
 */
public final class Ports {
    private Ports() {
    }

    /**
     * Adds one port per strip of the model's bus group, labelled with the group's
     * prefix and its 1-based number.
     */
    public static void addBusPorts(PortGroup<Port> group, DeviceModel model, BusGroup buses, Function<PortGroup<Port>, String> prefix) {
        // Creates one port per bus, indexed from 0 and labelled from 1: prefix "Bus" gives "Bus
        // 1", "Bus 2" and so on. The prefix function is called once per port.
        for (int i = 0; i < buses.count; i++) {
            group.ports.add(new Port(i, prefix.apply(group) + " " + (i + 1)));
        }
    }
}
