package blob.server;

import blob.routing.Router;

/**
 * What the server asks its owner: who reports unhandled errors, and who resolves access rules.
 */
public interface ServerHandler {
    /**
     * One reporter is made for each unhandled error, holding it.
     */
    ServerErrors.Reporter createErrorReporter(Throwable throwable);

    Router getAuthenticator();
}
