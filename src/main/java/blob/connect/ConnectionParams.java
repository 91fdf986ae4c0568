package blob.connect;

/**
 * Which mixer series to search for or connect to, and at which address.
 */
public class ConnectionParams {
    public int consoleId;
    public String ip;
}
