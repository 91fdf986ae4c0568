/*
 * Connects one TCP socket at a time and moves bytes both ways on two daemon threads. connect
 * closes any earlier socket, binds the local port and opens the connection. start then runs a
 * reader that hands each chunk read to the sink, and a writer that sends what send queued. The
 * volatile socket field is shared state: each thread keeps the socket it was started for and quits
 * once the field no longer points to it, which is how stop ends them without a disconnect report.
 */
package blob.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * TCP channel: connect opens the connection, start begins reading into the sink and writing the
 * queue that send offers to.
 */
public class TcpSocket implements TcpChannel {
    private final BlockingQueue<Object> queue = new LinkedBlockingQueue<>();
    private int remotePort;
    private int localPort;
    private InetAddress address;
    private volatile java.net.Socket socket;
    private volatile PacketSink sink;
    private OutputStream out;

    public TcpSocket(int port) {
        this.remotePort = port;
    }

    @Override
    public void connect(InetAddress address) throws IoException {
        // Stopping first nulls the field, so the old reader ends quietly instead of reporting a
        // loss.
        stop();
        this.address = address;
        java.net.Socket s = new java.net.Socket();
        try {
            // Port 0 lets the system choose the local port.
            s.bind(new InetSocketAddress(localPort));
            // Waits at most 5000 ms for the connection.
            s.connect(new InetSocketAddress(address, remotePort), 5000);
            s.setTcpNoDelay(true);
            out = s.getOutputStream();
        } catch (IOException e) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            throw new IoException("Could not connect to " + address.getHostAddress() + ":" + remotePort + " (" + e.getMessage() + ")");
        }
        // Set only after setup succeeds, so on failure the channel stays unconnected and write
        // returns false.
        socket = s;
    }

    @Override
    public void start() {
        java.net.Socket s = socket;
        if (s == null) return;
        Thread reader = new Thread(() -> read(s), "tcp-read");
        Thread writer = new Thread(() -> drain(s), "tcp-write");
        reader.setDaemon(true);
        writer.setDaemon(true);
        reader.start();
        writer.start();
    }

    private void read(java.net.Socket s) {
        // The buffer is reused for every read, so a sink must copy the bytes before onPacket
        // returns.
        byte[] buffer = new byte[8192];
        try {
            InputStream in = s.getInputStream();
            int n;
            while ((n = in.read(buffer)) >= 0) {
                if (sink != null) sink.onPacket(buffer, n, address, remotePort);
            }
        } catch (IOException ignored) {
        }
        // Only a connection that was not stopped on purpose counts as lost.
        if (socket == s) {
            stop();
            if (sink != null) sink.onDisconnected();
        }
    }

    private void drain(java.net.Socket s) {
        try {
            while (socket == s) {
                // Blocks until something is queued. The empty array that stop offers wakes it, and
                // writing that array does nothing once the field is null.
                write((byte[]) queue.take());
            }
        } catch (InterruptedException ignored) {
        }
    }

    @Override
    public void stop() {
        java.net.Socket s = socket;
        socket = null;
        if (s == null) return;
        // Wakes the writer so it sees the socket is gone.
        queue.offer(new byte[0]);
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void send(byte[] data) {
        offer(data);
    }

    @Override
    public void sendDirect(byte[] data) {
        write(data);
    }

    public boolean offer(Object o) {
        return queue.offer(o);
    }

    public boolean write(byte[] bytes) {
        java.net.Socket s = socket;
        if (s == null) return false;
        try {
            // The lock keeps bytes from the writer thread and from sendDirect callers from
            // interleaving within one message.
            synchronized (this) {
                out.write(bytes);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            // A failed write only returns false and leaves the socket open.
            return false;
        }
    }

    @Override
    public void setSink(PacketSink sink) {
        this.sink = sink;
    }

    @Override
    public InetAddress getAddress() {
        return address;
    }

    @Override
    public InetAddress getLocalAddress() {
        java.net.Socket s = socket;
        return s == null ? null : s.getLocalAddress();
    }

    @Override
    public int getLocalPort() {
        java.net.Socket s = socket;
        // Before connecting this is the configured port; once connected it is the port actually
        // bound, such as a system-chosen one when 0 was set.
        return s == null ? localPort : s.getLocalPort();
    }

    @Override
    public int getRemotePort() {
        return remotePort;
    }

    @Override
    public void setLocalPort(int port) {
        localPort = port;
    }

    @Override
    public void setRemotePort(int port) {
        remotePort = port;
    }

    /**
     * 1 while connected, else 0.
     */
    @Override
    public int getState() {
        return socket == null ? 0 : 1;
    }
}
