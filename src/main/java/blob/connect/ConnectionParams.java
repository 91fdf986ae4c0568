package blob.connect;

import blob.annotation.Exposed;

/**
 * Which mixer series to search for or connect to, and at which address.
 */
public class ConnectionParams {
    /**
     * The exposed names are given as literals matching the fields.
     */
    @Exposed(name = "consoleId") public int consoleId;
    @Exposed(name = "ip") public String ip;
}
