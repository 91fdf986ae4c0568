package blob.rf;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for a wireless receiver that {@link StandInConnector} finds: it listens on
 * 127.0.0.1 at the first free port of FIRST_PORT to FIRST_PORT + PORTS - 1 and tells each
 * caller its id, one line.
 */
public final class ReceiverStandIn {
    public static final int FIRST_PORT = 50460;
    public static final int PORTS = 4;

    public static void main(String[] args) throws IOException {
        String id = args.length > 0 ? args[0] : "RX-1";
        ServerSocket server = null;
        for (int port = FIRST_PORT; server == null; port++) {
            try {
                server = new ServerSocket(port, 4, InetAddress.getLoopbackAddress());
            } catch (IOException taken) {
                if (port == FIRST_PORT + PORTS - 1)
                    throw taken;
            }
        }
        System.out.println(id + " on 127.0.0.1:" + server.getLocalPort());
        while (true) {
            try (Socket caller = server.accept(); OutputStream out = caller.getOutputStream()) {
                out.write((id + "\n").getBytes(StandardCharsets.US_ASCII));
            }
        }
    }
}
