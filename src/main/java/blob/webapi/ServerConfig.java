/*
 * Host, port and user access settings that WebApi listens and authenticates with.
 */
package blob.webapi;

import blob.accounts.AccessSettings;

public final class ServerConfig {

    public String host;
    public int port;
    public AccessSettings settings = new AccessSettings();

}
