package blob.network;

/**
 * The status a mixer family reports with its state and config changes.
 */
public class NetworkStatus {
}
