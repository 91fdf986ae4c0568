package blob.transport;

import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Counts changes of the machine's network: the generation goes up whenever the set of interfaces
 * that are up, with their addresses, differs from the last look.
 */
public final class NetworkMonitor {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private List<String> last;
    private int generation;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized int getGeneration() {
        // Each look builds a fresh list of "name address" entries.
        List<String> now = new ArrayList<>();
        try {
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces that are down are left out, so an interface going down counts as a
                // change.
                if (!nic.isUp()) continue;
                for (InterfaceAddress address : nic.getInterfaceAddresses()) {
                    now.add(nic.getName() + " " + address);
                }
            }
        } catch (SocketException e) {
            // No view of the interfaces counts as no interfaces.
        }
        // Sorted, so enumeration order alone never counts as a change.
        Collections.sort(now);
        // The first call only records the list, so generation stays 0.
        if (last != null && !last.equals(now)) generation++;
        last = now;
        return generation;
    }
}
