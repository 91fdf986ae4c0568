package blob.device;

import blob.version.Version;

/**
 * What a device type builds its pages for: the firmware version of the connected device (null
 * when the device reported none).
 */
public final class DeviceHost {
	public final Version firmware;

	/**
	 * Null is kept as given, and pages are then chosen by a null firmware.
	 */
	public DeviceHost(Version firmware) {
		this.firmware = firmware;
	}
}
