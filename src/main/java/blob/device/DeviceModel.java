package blob.device;

import blob.consoles.ConsoleModel;

/**
 * One model of a device type, such as a desk size.
 */
public class DeviceModel extends ConsoleModel {

	public DeviceModel(String name, int id) {
		super(name, id);
	}
}
