package blob.net;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * A local network interface with its first IPv4 address and that address's subnet.
 */
public final class InterfaceInfo {
    public final NetworkInterface networkInterface;
    public final String name;
    public final String displayName;
    /** First IPv4 address, null when the interface has none. */
    public final InetAddress localAddress;
    /** localAddress and its subnet mask packed as ints, 0 without an IPv4 address. */
    public final int address;
    public final int subnetMask;

    InterfaceInfo(NetworkInterface networkInterface) {
        this.networkInterface = networkInterface;
        name = networkInterface.getName();
        displayName = networkInterface.getDisplayName();
        InterfaceAddress first = null;
        for (InterfaceAddress a : networkInterface.getInterfaceAddresses()) {
            // The first IPv4 address in the interface's list is used; IPv6 addresses are skipped.
            if (a.getAddress() instanceof Inet4Address) {
                first = a;
                break;
            }
        }
        localAddress = first == null ? null : first.getAddress();
        address = first == null ? 0 : AddressUtil.toInt(localAddress.getAddress());
        // The low 32 bits of the shifted long form the mask: prefix 24 gives 0xFFFFFF00, 32 gives
        // 0xFFFFFFFF, and 0 gives 0, which puts every address in the subnet.
        subnetMask = first == null ? 0 : (int) (0xFFFFFFFF00000000L >>> first.getNetworkPrefixLength());
    }

    public boolean isInSubnet(InetAddress other) {
        // False for IPv6 addresses and for interfaces without an IPv4 address.
        return localAddress != null && other instanceof Inet4Address
                && (AddressUtil.toInt(other.getAddress()) & subnetMask) == (address & subnetMask);
    }

    public boolean hasAddress(InetAddress other) {
        // Compared against all of the interface's addresses, IPv6 included.
        return Collections.list(networkInterface.getInetAddresses()).contains(other);
    }
}
