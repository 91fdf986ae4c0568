package blob.discovery;

import blob.websocket2.Packet;
import blob.websocket2.PacketDecoder;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.InetAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the mixer search of the Axios family, whose protocol the code does not show:
 * while it runs it asks 127.0.0.1 once a second, with the handshake the family's client opens
 * its session with (port 8088), for the model byte and firmware, and tells its listener once of
 * a mixer that answers. Only this machine is searched.
 */
public final class Discovery {
    private DiscoveryListener listener;
    private volatile boolean running;

    public void setListener(DiscoveryListener listener) {
        this.listener = listener;
    }

    /**
     * Searches until stopped; the local address is not needed on loopback.
     */
    public void start(InetAddress localAddress) {
        running = true;
        Thread thread = new Thread(this::search, "mixer-search");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        running = false;
    }

    private void search() {
        while (running) {
            try {
                DiscoveredDevice device = ask(InetAddress.getLoopbackAddress());
                if (device != null && running) {
                    listener.onDeviceFound(device);
                    return;
                }
                Thread.sleep(1000);
            } catch (Exception e) {
                return;
            }
        }
    }

    private DiscoveredDevice ask(InetAddress address) throws Exception {
        DiscoveredDevice device = new DiscoveredDevice();
        device.address = address;
        CountDownLatch answered = new CountDownLatch(2);
        PacketDecoder decoder = new PacketDecoder();
        decoder.sink = packet -> {
            if (packet.code == 0) {
                Packet.ResponseInfo info = new Packet.ResponseInfo();
                info.parse(packet);
                device.status = info.type;
                answered.countDown();
            } else if (packet.code == 57) {
                String text = packet.getText();
                if (text.startsWith("FW_VER=")) {
                    device.version = text.substring(7).trim();
                    answered.countDown();
                }
            }
        };
        WebSocketClient socket = new WebSocketClient(new URI("ws://" + address.getHostAddress() + ":8088/socket.io/?transport=websocket")) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                Packet hello = new Packet(1);
                hello.code = 0;
                send(hello.encode());
                send(Packet.fromString("FW_VER=").encode());
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                decoder.decode(data, 0, data.length);
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception e) {
            }
        };
        try {
            return socket.connectBlocking(1, TimeUnit.SECONDS) && answered.await(1, TimeUnit.SECONDS) ? device : null;
        } finally {
            socket.close();
        }
    }
}
