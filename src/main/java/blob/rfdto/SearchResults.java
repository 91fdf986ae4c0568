/*
 * Web API reply holding a connector's search entries.
 */
package blob.rfdto;

import blob.annotation.Exposed;
import blob.rf.RfConnector;

import java.util.ArrayList;
import java.util.List;

public class SearchResults {
    @Exposed
    public List<RfConnector.SearchEntry> results;

    public SearchResults(List<RfConnector.SearchEntry> entries) {
        // A copy of the list, so later search results do not appear; the entries themselves are
        // shared.
        results = new ArrayList<>(entries);
    }
}
