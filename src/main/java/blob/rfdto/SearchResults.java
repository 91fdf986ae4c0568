package blob.rfdto;

import blob.annotation.Exposed;
import blob.rf.RfConnector;

import java.util.ArrayList;
import java.util.List;

public class SearchResults {
    @Exposed
    public List<Result> results = new ArrayList<>();

    public SearchResults(List<RfConnector.SearchEntry> entries) {
        for (RfConnector.SearchEntry entry : entries) {
            Result dto = new Result();
            dto.searchId = entry.searchId;
            dto.hostname = entry.hostname;
            results.add(dto);
        }
    }

    public static class Result {
        @Exposed
        public String searchId;
        @Exposed
        public String hostname;
    }
}
