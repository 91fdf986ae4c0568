package blob.net;

/**
 * Receives each value a reader has parsed from incoming data.
 */
public interface Callback<T>
{
	/**
	 * Called once for each value parsed.
	 */
	void onPacketParsed(T value);
}
