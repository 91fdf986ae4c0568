package blob.metering;

import blob.device.DeviceModel;
import blob.property.Property;

/**
 * A meter of a model of one kind (31 the RTA) and the property choosing what it measures.
 */
public class MeterView {
	public final DeviceModel model;
	public final int kind;
	/**
	 * Null until bindTarget sets it.
	 */
	public Property<Integer> target;

	public MeterView(DeviceModel model, int kind) {
		this.model = model;
		this.kind = kind;
	}

	protected final void bindTarget(Property<Integer> target) {
		this.target = target;
	}
}
