/*
 * Starts an app core offline with a DM device and checks routing in both directions. A value
 * written to an output's routing parameter shows as group and channel on the patch point, and a
 * channel set on the patch point writes back into the parameter. The group sits above bit 8 and
 * the channel in the low bits, so 2 << 8 | 5 reads as group 2, channel 5.
 */
package blob.routing3;

import static org.junit.jupiter.api.Assertions.assertEquals;

import blob.core.AppCore;
import blob.dmmixer.Mixer;
import blob.dmmodel.DmDevice;
import blob.patch.PatchPoint;
import blob.property.Property;
import org.junit.jupiter.api.Test;

class RoutingPortsTest {

	@Test
	void patchingASourceToAnOutputGoesBothWaysThroughTheParameter() {
		AppCore app = new AppCore() {
			@Override
			public void saveSettings() {
			}
		};
		app.search.startOffline(new DmDevice(), 0, null, null);
		Mixer mixer = (Mixer) app.mixer;
		assertEquals("Mix 2", mixer.routing.getOutputPorts(0).get(1).ports.get(1).label);
		Property<Object> xlr3 = mixer.parameters.getProperty("Routing.Output.XLR.2", false);
		xlr3.set(2 << 8 | 5, "api");
		PatchPoint point = mixer.routing.getChannelGroups().get(0).ports.get(2);
		assertEquals("3", point.label);
		assertEquals(2, point.groupValue().get());
		assertEquals(5, point.channelValue().get());
		point.channelValue().set(7, "ui");
		assertEquals(2 << 8 | 7, xlr3.get());
	}
}
