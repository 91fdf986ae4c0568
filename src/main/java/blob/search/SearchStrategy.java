package blob.search;

import blob.connect.ConnectionParams;

/**
 * How a mixer is looked for: by the given connection parameters.
 */
public class SearchStrategy {
    public final ConnectionParams params;

    /**
     * The params are kept as given; nothing is checked here.
     */
    public SearchStrategy(ConnectionParams params) {
        this.params = params;
    }
}
