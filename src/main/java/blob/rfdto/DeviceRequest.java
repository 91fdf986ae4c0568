/*
 * Request body naming a connector, a search id and a hostname.
 */
package blob.rfdto;

import blob.annotation.Exposed;

public class DeviceRequest {
    @Exposed
    public String connectorId;
    @Exposed
    public String searchId;
    @Exposed
    public String hostname;
}
