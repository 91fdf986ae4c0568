/*
 * Records the traffic of one TCP connection while delegating every socket operation to the wrapped
 * TcpSocket. connect starts the dump and remembers the peer address. That address later fills the
 * remote side of every record, so connect is expected to run before traffic flows.
 */
package blob.netdiag;

import blob.transport.IoException;
import blob.transport.TcpChannel;
import blob.transport.TcpSocket;
import blob.transport.TransportException;

import java.io.IOException;
import java.net.InetAddress;

public final class TcpDumpIo extends DumpingIo<TcpChannel> implements TcpChannel {
    private InetAddress remoteAddress;

    public TcpDumpIo(TcpSocket delegate) {
        super(delegate);
    }

    @Override
    protected String getDumpTag() {
        return "t";
    }

    @Override
    public InetAddress getLocalAddress() {
        return delegate.getLocalAddress();
    }

    @Override
    public int getLocalPort() {
        return delegate.getLocalPort();
    }

    @Override
    public int getRemotePort() {
        return delegate.getRemotePort();
    }

    @Override
    public void setLocalPort(int port) {
        delegate.setLocalPort(port);
    }

    @Override
    public void setRemotePort(int port) {
        delegate.setRemotePort(port);
    }

    @Override
    public int getState() {
        return delegate.getState();
    }

    @Override
    public void connect(InetAddress address) throws TransportException, IoException {
        try {
            // Starting here also covers connections that start() has not run for. PacketDump.start
            // returns early once recording, so a later start() opens no second pair of files.
            dump.start();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        remoteAddress = address;
        delegate.connect(address);
    }

    @Override
    public void sendDirect(byte[] data) {
        delegate.sendDirect(data);
    }

    @Override
    public void send(byte[] data) {
        InetAddress localAddress = delegate.getLocalAddress();
        int localPort = delegate.getLocalPort();
        int remotePort = delegate.getRemotePort();

        // Serialises writes to the sent stream so records from concurrent senders don't
        // interleave; the payload goes out only after it is recorded.
        synchronized (this) {
            dump.writeSent(data, 0, data.length, localAddress, localPort, remoteAddress, remotePort);
        }
        delegate.send(data);
    }

    @Override
    public void onPacket(byte[] data, int length, InetAddress remoteAddress, int remotePort) {
        InetAddress localAddress = delegate.getLocalAddress();
        int localPort = delegate.getLocalPort();
        int remotePort2 = delegate.getRemotePort();
        // The record takes its remote side from the connect address and the delegate's port, while
        // the listener gets the arguments unchanged.
        dump.writeReceived(data, length, this.remoteAddress, remotePort2, localAddress, localPort);

        listener.onPacket(data, length, remoteAddress, remotePort);
    }
}
