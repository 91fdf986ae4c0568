/*
 * Lists the host's network interfaces together with the app's network state, and lets a client
 * force one interface as primary. The setter stores the name on app.network and then returns the
 * same listing as the getter, so both routes answer with a NicsDto.
 */
package blob.webapi;

import blob.http.Request;
import blob.http.Response;
import blob.net.NetworkScanner;
import blob.requests.PrimaryInterfaceRequest;
import blob.apidoc.ApiOperation;
import blob.web.Permission;

import java.util.List;

import org.dranevik.mixingstation.api.dto.network.NicsDto;

public final class NetworkApi extends ApiModule {

    @ApiOperation(title = "Get network interfaces",
            description = "Returns all network interfaces and their current status",
            response = NicsDto.class)
    @Permission(value = "write")
    final Response getNetworkInterfaces(Request req) {
        List interfaces = NetworkScanner.getInterfaces(false);
        return req.newResponse().json(new NicsDto(interfaces, app.network));
    }

    @ApiOperation(title = "Override primary interface",
            description = "Enforces the NIC with the given name as primary. " +
                    "This must be set before starting any search / connection process",
            response = NicsDto.class)
    @Permission(value = "write")
    final Response setPrimaryInterface(Request req, PrimaryInterfaceRequest nic) {
        // Only the name is stored; this method does not check it against the scanned interfaces.
        app.network.primaryInterface = nic.name;
        return getNetworkInterfaces(req);
    }
}
