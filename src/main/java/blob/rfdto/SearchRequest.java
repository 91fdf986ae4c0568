/*
 * Request body naming, by id, the connector to search with.
 */
package blob.rfdto;

import blob.annotation.Exposed;

public class SearchRequest {
    @Exposed
    public String connectorId;
}
