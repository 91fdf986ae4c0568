package blob.pages;

import blob.device.DeviceHost;
import blob.mixer.Mixer;
import blob.version.Version;

/**
 * Builds the mixer model of a device type for the firmware versions it supports.
 */
public abstract class PageBase {
	public final DeviceHost host;
	public final int version;

	public PageBase(DeviceHost host, int version) {
		this.host = host;
		this.version = version;
	}

	public abstract Mixer<?> createMixer();

	/**
	 * The firmware versions this device type can build a mixer for.
	 */
	public abstract Version[] supportedVersions();
}
