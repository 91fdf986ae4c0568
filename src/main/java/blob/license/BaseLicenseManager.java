package blob.license;

import blob.events.MessageBus;

/**
 * Base class holding the license status and notifying listeners of its changes
 */
public abstract class BaseLicenseManager implements StatusHolder {
	
	/**
	 * Receives an event on every status change, including repeated setting of the same status.
	 */
	private final MessageBus notifier;
	
	/** Object describing the current status of the license process steps */
	private LicenseStatus status = new LicenseStatus(LicenseStatus.CONST_UNKNOWN);
	
	/**
	 * @param notifier
	 */
	protected BaseLicenseManager(MessageBus notifier) {
		this.notifier = notifier;
	}

	@Override
	public final LicenseStatus getStatus() {
		return this.status;
	}

	/**
	 * Sets the instance variable and notifies listeners of the new status.
	 */
	protected final void setStatus(LicenseStatus status) {
		this.status = status;
		// Event type 3 carries the new status and this manager as the source; listeners receive it
		// after the field has been updated.
		this.notifier.post(3, status, this);
	}
	
}
