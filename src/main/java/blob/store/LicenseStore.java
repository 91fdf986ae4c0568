package blob.store;

import blob.hwid.HardwareId;

/**
 * Store of license data, bound to one machine's hardware id.
 */
public final class LicenseStore {

	public final HardwareId hardwareId;

	/**
	 * The store stays bound to this id for its whole life.
	 */
	public LicenseStore(HardwareId hardwareId) {
		this.hardwareId = hardwareId;
	}

}
