package blob.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for a Qu desk, which cannot be had: listens on 127.0.0.1 for TCP (the port
 * ProtocolClient connects to) and UDP, and speaks the frames as the client shows them (0x7F, type,
 * big-endian payload length, payload). An empty type 6 is answered by type 6 with the protocol
 * version; the access mode (type 1) by the status frame (type 7), which completes the handshake;
 * the client's UDP port (type 17) by the desk's UDP port (type 17), then the sync: type 9 with the
 * values image the desk holds, type 8 with the strip image. Keep-alives (type 5) on UDP are
 * answered alike. Clients past maxClients are closed when they say hello.
 */
public final class QuDeskStandIn {
    public final int version;
    public final int maxClients;
    /** Payload of the type 9 sync frame: the values the desk holds. */
    public final byte[] values;
    /** Payload of the type 8 sync frame: the strip image the desk holds. */
    public final byte[] strips;
    public final AtomicInteger keepAlives = new AtomicInteger();
    public volatile int lastMode = -1;

    private final ServerSocket server;
    private final DatagramSocket udp;
    private final AtomicInteger clients = new AtomicInteger();
    private final Thread acceptor;
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();

    public QuDeskStandIn(int tcpPort, int version, int maxClients, byte[] values, byte[] strips) throws IOException {
        this.version = version;
        this.maxClients = maxClients;
        this.values = values;
        this.strips = strips;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(loopback, tcpPort));
        udp = new DatagramSocket(new InetSocketAddress(loopback, 0));
        acceptor = start(this::acceptLoop);
        start(this::udpLoop);
    }

    /**
     * Runs a desk on the port ProtocolClient connects to, with protocol version 12, one client and
     * zeroed sync images of the lengths CommandWriter reads for a Qu config.
     */
    public static void main(String[] args) throws Exception {
        new QuDeskStandIn(51326, 12, 1, new byte[1480], new byte[152]);
        Thread.currentThread().join();
    }

    private static Thread start(Runnable task) {
        Thread thread = new Thread(task, "qu-stand-in");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /**
     * Switches the desk off: every connection drops. Returns once the port is free again (a
     * socket closed while a thread waits in accept is released only when that thread leaves).
     */
    public void close() throws IOException, InterruptedException {
        server.close();
        udp.close();
        for (Socket socket : connections) socket.close();
        acceptor.join();
    }

    private void acceptLoop() {
        try {
            while (true) {
                Socket socket = server.accept();
                connections.add(socket);
                start(() -> serve(socket));
            }
        } catch (IOException closed) {
            // the stand-in was closed
        }
    }

    private void serve(Socket socket) {
        boolean counted = false;
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                if (in.readUnsignedByte() != 0x7F) continue;
                int type = in.readUnsignedByte();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                if (type == 6) {
                    if (clients.incrementAndGet() > maxClients) {
                        clients.decrementAndGet();
                        return;
                    }
                    counted = true;
                    send(out, 6, new byte[] {(byte) version});
                } else if (type == 1) {
                    lastMode = payload[0];
                    send(out, 7, new byte[0]);
                } else if (type == 17) {
                    int port = udp.getLocalPort();
                    send(out, 17, new byte[] {(byte) (port >> 8), (byte) port});
                    send(out, 9, values);
                    send(out, 8, strips);
                }
            }
        } catch (IOException closed) {
            // the client went away
        } finally {
            connections.remove(socket);
            if (counted) clients.decrementAndGet();
        }
    }

    private static void send(OutputStream out, int type, byte[] payload) throws IOException {
        byte[] frame = new byte[6 + payload.length];
        frame[0] = 0x7F;
        frame[1] = (byte) type;
        for (int n = 0; n < 4; n++) frame[2 + n] = (byte) (payload.length >> (24 - 8 * n));
        System.arraycopy(payload, 0, frame, 6, payload.length);
        synchronized (out) {
            out.write(frame);
            out.flush();
        }
    }

    private void udpLoop() {
        byte[] buffer = new byte[1560];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        try {
            while (true) {
                packet.setLength(buffer.length);
                udp.receive(packet);
                if (packet.getLength() >= 6 && buffer[0] == 0x7F && buffer[1] == 5) {
                    keepAlives.incrementAndGet();
                    udp.send(new DatagramPacket(new byte[] {0x7F, 5, 0, 0, 0, 0}, 6, packet.getSocketAddress()));
                }
            }
        } catch (IOException closed) {
            // the stand-in was closed
        }
    }
}
