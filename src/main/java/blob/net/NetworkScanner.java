/*
 * Wraps each enumerated interface that passes the up and loopback checks in InterfaceInfo, and
 * keeps those that hold an IPv4 address, in enumeration order.
 */
package blob.net;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the local network interfaces that are up and have an IPv4 address.
 */
public final class NetworkScanner {
    private NetworkScanner() {
    }

    public static List<InterfaceInfo> getInterfaces(boolean withLoopback) {
        List<InterfaceInfo> result = new ArrayList<>();
        try {
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Loopback interfaces pass only when withLoopback is true; interfaces that are
                // down never pass.
                if (!nic.isUp() || (nic.isLoopback() && !withLoopback))
                    continue;
                InterfaceInfo info = new InterfaceInfo(nic);
                if (info.localAddress != null)
                    result.add(info);
            }
        } catch (SocketException e) {
            // A failing enumeration surfaces unchecked, so callers never get a partial list.
            throw new RuntimeException(e);
        }
        return result;
    }
}
