package blob.config;

/** A session's options: the confirm mode and the alternate mode. */
public final class Options {
	public final Mode mode = new Mode();
	/**
	 * Starts false, as does mode.enabled.
	 */
	public boolean alternate;

	public static final class Mode {
		public boolean enabled;
	}
}
