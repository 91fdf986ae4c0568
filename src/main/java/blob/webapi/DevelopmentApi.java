/*
 * Exposes one development API operation that never answers and always throws, so a request to it
 * exercises the app's error handling.
 */
package blob.webapi;

import blob.apidoc.ApiOperation;
import blob.http.Request;
import blob.http.Response;

/**
 * Helps developers try the app's error handling.
 */
public final class DevelopmentApi extends ApiModule {

    @ApiOperation(title = "Crash test", description = "Fails on purpose, so the error goes through the crash reporting.")
    final Response crashTest(Request r) {
        // Throwing here, instead of returning a Response, sends the failure to whatever handles
        // exceptions from API operations.
        throw new IllegalStateException("Crash test");
    }
}
