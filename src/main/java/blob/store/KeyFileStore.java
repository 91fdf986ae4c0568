package blob.store;

import blob.hwid.HardwareId;

/**
 * Store of key files, bound to one machine's hardware id.
 */
public final class KeyFileStore {

	public final HardwareId hardwareId;

	/**
	 * The store stays bound to this id for its whole life.
	 */
	public KeyFileStore(HardwareId hardwareId) {
		this.hardwareId = hardwareId;
	}

}
