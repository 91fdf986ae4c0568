/*
 * Drives HostResolver through its callback and turns the first onError or onResult into one string
 * that each test compares exactly. The three-argument check builds a resolver bound to the named
 * interface and sets pingEnabled before calling resolve. It then waits up to ten seconds on a
 * future, so a resolver that never calls back fails the test with a timeout instead of hanging it.
 */
package blob.netdiag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class HostResolverTest {
    /** Resolves on the loopback interface and returns "error: msg" or the result's port and warnings. */
    static String check(String host, String nic) throws Exception {
        return check(host, nic, false);
    }

    static String check(String host, String nic, boolean ping) throws Exception {
        // A CompletableFuture keeps only its first completion, so a later callback cannot change
        // the answer.
        CompletableFuture<String> out = new CompletableFuture<>();
        HostResolver resolver = new HostResolver(new HostResolver.Callback() {
            @Override
            public void onError(String msg, InetAddress address) {
                out.complete("error: " + msg);
            }

            @Override
            public void onResult(HostResolver.PingResult r) {
                // Address, port and warning text are joined by spaces; a host given without a
                // usable port shows -1, as the tests expect.
                out.complete(r.address.getHostAddress() + " " + r.port + " " + r.describe());
            }
        }, nic);
        resolver.pingEnabled = ping;
        resolver.resolve(host);
        return out.get(10, TimeUnit.SECONDS);
    }

    @Test
    void hostPortUnresolvableNameAndBadPort() throws Exception {
        assertEquals("127.0.0.1 8088 Your device IP and the mixer IP is the same.\nThis will result in connection issues!\n",
                check("127.0.0.1:8088", "lo"));
        assertEquals("error: [zz]: invalid IPv6 address literal", check("[zz]", "lo"));
        // A port that does not parse is dropped and the host still checked.
        assertEquals("127.0.0.1 -1 Your device IP and the mixer IP is the same.\nThis will result in connection issues!\n",
                check("127.0.0.1:x", "lo"));
    }

    @Test
    void otherSubnetMissingInterfaceEmptyNameAndPing() throws Exception {
        assertEquals("10.1.2.3 -1 Mixer IP not in same subnet as local IP.\n", check("10.1.2.3", "lo"));
        assertEquals("error: Primary NIC not found", check("127.0.0.1", "no-such-nic"));
        assertEquals("error: No hostname to connect to", check("  ", "lo"));
        // With pinging on, loopback answers every probe: latency and jitter, no loss warning.
        assertTrue(check("127.0.0.1", "lo", true).matches("(?s).*issues!\nPing: \\d+ms latency, \\d+ms jitter"));
    }
}
