package blob.input;

/** A turn of the mouse wheel: how far it went. */
public final class WheelEvent {
	/**
	 * How far the wheel turned in this one event.
	 */
	private float amount;

	public void setAmount(float amount) {
		this.amount = amount;
	}
}
