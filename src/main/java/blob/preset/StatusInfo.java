package blob.preset;

/**
 * A status message about a preset operation, such as an error to show.
 */
public class StatusInfo {
	public final String title;
	public final String message;

	/**
	 * The title and message are kept as given, null included.
	 */
	public StatusInfo(String title, String message) {
		this.title = title;
		this.message = message;
	}
}
