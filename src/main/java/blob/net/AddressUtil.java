package blob.net;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import lombok.SneakyThrows;

/**
 * Finds local network interfaces and converts IPv4 addresses.
 */
public final class AddressUtil {
    private AddressUtil() {
    }

    /**
     * The interface with the given name; for null the primary one, the first interface that is up,
     * not loopback and has an IPv4 address. Null when none matches.
     */
    public static InterfaceInfo find(String name) throws SocketException {
        // Interfaces in enumeration order; the first match wins.
        for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (name != null) {
                // A named interface matches even when it is down or has no IPv4 address.
                if (name.equals(nic.getName())) return new InterfaceInfo(nic);
            } else if (nic.isUp() && !nic.isLoopback()) {
                InterfaceInfo info = new InterfaceInfo(nic);
                if (info.localAddress != null) return info;
            }
        }
        return null;
    }

    /**
     * SocketException from find is rethrown without being declared.
     */
    @SneakyThrows
    public static boolean isPrimary(InterfaceInfo nic) {
        InterfaceInfo primary = find(null);
        // Interfaces are compared by name only.
        return primary != null && primary.name.equals(nic.name);
    }

    public static String format(InetAddress address) {
        return address.getHostAddress();
    }

    @SneakyThrows
    public static InetAddress toAddress(int address) {
        // Big-endian, and each cast keeps the low 8 bits: 0xC0A80001 gives 192.168.0.1.
        return InetAddress.getByAddress(new byte[]{(byte) (address >> 24), (byte) (address >> 16), (byte) (address >> 8), (byte) address});
    }

    @SneakyThrows
    public static InetAddress fromBytes(byte[] address) {
        return InetAddress.getByAddress(address);
    }

    static int toInt(byte[] b) {
        // & 0xFF undoes the sign extension of each byte. Needs at least 4 bytes; only the first 4
        // are read.
        return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
    }
}
