package blob.guard;

/**
 * Lets through one change per time window and ignores the ones that follow within it, such as the
 * echoes a write causes.
 */
public final class EchoGuard {
	private final long window;
	/** When the last change was let through, in milliseconds; 0 lets the next one through. */
	public long timestamp;

	/**
	 * @param window milliseconds after a change in which further changes are ignored
	 */
	public EchoGuard(long window) {
		this.window = window;
	}

	/**
	 * @param source who caused the change
	 */
	public boolean shouldIgnore(Object source) {
		long now = System.currentTimeMillis();
		// A change exactly window ms after the last one passes. The source is not consulted.
		if (now - timestamp < window) {
			return true;
		}
		timestamp = now;
		return false;
	}
}
