package blob.net;

import java.net.InetAddress;

/**
 * Where to connect: an address and a port, -1 when none was given.
 */
public class Command {
    public final InetAddress address;
    public final int port;

    public Command(InetAddress address) {
        // Port -1 marks that no port was given.
        this(address, -1);
    }

    public Command(InetAddress address, int port) {
        this.address = address;
        this.port = port;
    }
}
