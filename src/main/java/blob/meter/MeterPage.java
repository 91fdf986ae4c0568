/*
 * Builds a meter page with an RTA target property whose options are every strip of six bus groups,
 * registered in the model's store and bound to the view. The options list the groups in a fixed
 * order, each strip taken from model.strips at its group's offset, with an address computed from
 * the group's kind and the strip's index.
 */
package blob.meter;

import blob.bus.BusGroup;
import blob.device.DeviceModel;
import blob.metering.MeterView;
import blob.patch.Port;
import blob.patch.PortGroup;
import blob.property.Property;
import blob.strip.Strip;

public final class MeterPage extends MeterView {
    public MeterPage(DeviceModel model) {
        super(model, 31);
        Property target = model.propertyFactory.create("Volatile/Meter/RTA/Target", 0, Port.optionsOf(buildMeterTargets(model)));
        model.store().register(target);
        bindTarget(target);
    }

    private static PortGroup buildMeterTargets(DeviceModel model) {
        PortGroup targets = new PortGroup<>("", 0);
        // Group order here sets the order of the target options.
        for (BusGroup group : new BusGroup[]{model.layout.channels, model.layout.auxInputs, model.layout.fxReturns, model.layout.mixBuses, model.layout.mains, model.layout.matrices})
            for (int i = 0; i < group.count; i++) {
                // Strips of a group sit contiguously in model.strips starting at group.offset.
                Strip bus = model.strips[group.offset + i];
                targets.ports.add(Port.forStrip(channelAddress(group, i), bus));
            }
        return targets;
    }

    // Meter address base per bus group kind
    private static int channelAddress(BusGroup group, int index) {
        int base;
        switch (group.kind) {
            case 0:
                base = 0x03C18000;
                break;
            case 1:
                base = 0x03E18000;
                break;
            case 3:
                base = 0x04018000;
                break;
            case 4:
                base = 0x04218000;
                break;
            case 6:
                base = 0x04618000;
                break;
            case 7:
                base = 0x04418000;
                break;
            default:
                return 0x18000;
        }
        return base + index;
    }
}
