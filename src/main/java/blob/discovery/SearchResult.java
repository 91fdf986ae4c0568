package blob.discovery;

import java.net.InetAddress;

/**
 * A mixer found by a search.
 */
public class SearchResult {
    public String name;
    public String model;
    /**
     * Plain fields set by the search without checks, so any may be null or zero.
     */
    public int modelId;
    public String version;
    public InetAddress address;
}
