package blob.device;

import blob.version.Version;

/**
 * What a device type builds its pages for: the type itself, the model and the firmware version
 * of the connected device (null when the device reported none).
 */
public final class DeviceHost {
	public final DeviceType type;
	public final int modelId;
	public final Version firmware;

	public DeviceHost(DeviceType type, int modelId, Version firmware) {
		this.type = type;
		this.modelId = modelId;
		this.firmware = firmware;
	}
}
