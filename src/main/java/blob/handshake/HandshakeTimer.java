/*
 * Keeps a list of handshake datagrams and resends them every period of a TimeoutTimer, after a
 * first send on start. The list is copy-on-write, so messages can be added or cleared from other
 * threads while a tick goes over a snapshot. The broadcast flag is read for each message and picks
 * either a packet to the broadcast address on the socket's remote port or the socket's own send.
 */
package blob.handshake;

import blob.net.AddressUtil;
import blob.timer.TimeoutListener;
import blob.timer.TimeoutTimer;
import blob.transport.UdpChannel;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends the queued handshake messages at start and then on every tick: to the broadcast address
 * while broadcast is set, else to the socket's target.
 */
public class HandshakeTimer implements TimeoutListener {
    /**
     * The all-ones IPv4 address, the limited broadcast address.
     */
    private static final InetAddress BROADCAST = AddressUtil.toAddress(0xFFFFFFFF);

    public volatile boolean running;
    public volatile boolean broadcast;

    private final UdpChannel socket;
    private final TimeoutTimer timer;
    private final List<byte[]> messages = new CopyOnWriteArrayList<>();

    public HandshakeTimer(UdpChannel socket, int periodMillis) {
        this.socket = socket;
        timer = new TimeoutTimer(periodMillis);
        timer.listener = this;
    }

    public void addMessage(byte[] message) {
        messages.add(message);
    }

    public void clear() {
        messages.clear();
    }

    public void start() {
        running = true;
        // Sends once right away, so the first handshake does not wait a full period.
        onTick();
        timer.start();
    }

    public void stop() {
        running = false;
        timer.stop();
    }

    @Override
    public final void timeout() {
        onTick();
    }

    public void onTick() {
        for (byte[] message : messages) {
            if (broadcast) {
                socket.send(new DatagramPacket(message, message.length, BROADCAST, socket.getRemotePort()));
            } else {
                socket.send(message);
            }
        }
    }
}
