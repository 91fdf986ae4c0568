package blob.rf;

import blob.annotation.Exposed;
import blob.lists.ObservableList;

/**
 * Access to one kind of wireless receiver on the network; each kind is its own subclass.
 */
public abstract class RfConnector {
    /**
     * One list for the connector's whole life; searchResults hands out this same instance, so
     * holders see entries added later.
     */
    private final ObservableList<SearchEntry> results = new ObservableList<>();

    public abstract String getId();

    public abstract boolean canSearch();

    /**
     * The receivers found so far, filled by the connector while it searches.
     */
    public ObservableList<SearchEntry> searchResults() {
        return results;
    }

    /**
     * One found receiver: the id to search by and its host name.
     */
    public static class SearchEntry {
        @Exposed
        public String searchId;
        @Exposed
        public String hostname;
    }
}
