/*
 * A snapshot of the connectors for the web API: one entry, holding id and canSearch, per
 * RfConnector, in list order.
 */
package blob.rfdto;

import blob.annotation.Exposed;
import blob.rf.RfConnector;

import java.util.ArrayList;
import java.util.List;

public class ConnectorList {
    @Exposed
    public List<Connector> connectors = new ArrayList<>();

    /**
     * Values are copied once, so later connector changes do not show here.
     */
    public ConnectorList(List<RfConnector> list) {
        for (RfConnector connector : list) {
            Connector dto = new Connector();
            dto.id = connector.getId();
            dto.canSearch = connector.canSearch();
            connectors.add(dto);
        }
    }

    public static class Connector {
        @Exposed
        public String id;
        @Exposed
        public boolean canSearch;
    }
}
