/*
 * A patch point whose group and channel values start at 0 and are linked to an Integer routing
 * property through a RoutingBinding that packs and unpacks them with the given codec.
 */
package blob.routing3;

import blob.data.Properties;
import blob.patch.PatchPoint;
import blob.patch.RoutingBinding;
import blob.property.Property;

public final class RoutingPort extends PatchPoint {
    final Property<Integer> valueSource;
    public RoutingPort(String label, Property<Integer> valueSource, RoutingBinding.Codec codec) {
        super(Properties.create(Integer.valueOf(0)), Properties.create(Integer.valueOf(0)), label);
        this.valueSource = valueSource;
        new RoutingBinding(valueSource, groupValue(), channelValue(), codec);
    }
}
