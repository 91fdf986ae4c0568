package blob.discovery;

import blob.dns.DnsClient;

/**
 * Handler of a DNS client that shares a socket given to it.
 */
public interface JoinHandler extends DnsClient.Handler {
}
