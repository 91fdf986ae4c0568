package blob.websocket2;

import blob.bytes.ByteOrderReader;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for an Axios mixer, which is hardware: a websocket server on 127.0.0.1:8088 speaking
 * the binary frames of WebSocketClient. It answers the handshake with its model byte, name and
 * firmware, sends an empty code 6 frame every second as the mixer's keepalive (unless told not to),
 * answers code 6 id
 * lists with (id, value) pairs of the ids it holds, and stores the (id, value) writes of code 3.
 */
public final class MixerStandIn extends WebSocketServer
{

    private final Map<Integer, Integer> state = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private final ScheduledExecutorService keepAlive = Executors.newSingleThreadScheduledExecutor();
    private final byte model;
    private final String firmware;
    public volatile boolean answerHandshake = true;
    public volatile boolean beating = true;
    /** The handshakes answered so far. */
    public volatile int handshakes;
    private volatile Exception failure;

    public MixerStandIn(byte model, String firmware)
    {
        super(new InetSocketAddress("127.0.0.1", 8088));
        setReuseAddr(true);
        this.model = model;
        this.firmware = firmware;
    }

    /**
     * Runs on its own as an Axios 24 and prints where it listens, each connection opened or closed
     * and each write. A line "pause" read from the input stops its keepalive, "beat" starts it again.
     */
    public static void main(String[] args) throws Exception
    {
        MixerStandIn desk = new MixerStandIn((byte) 0x21, "1.0");
        desk.open();
        System.out.println("127.0.0.1:8088");
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; )
            desk.beating = line.trim().equals("pause") ? false : line.trim().equals("beat") || desk.beating;
    }

    public void open() throws InterruptedException
    {
        start();
        started.await();
        if (failure != null) throw new IllegalStateException("127.0.0.1:8088: " + failure.getMessage(), failure);
        keepAlive.scheduleAtFixedRate(() -> {
            if (beating) broadcast(frame(6, new byte[0]));
        }, 1, 1, TimeUnit.SECONDS);
    }

    public void close() throws InterruptedException
    {
        keepAlive.shutdownNow();
        stop();
    }

    public Integer get(int id)
    {
        return state.get(id);
    }

    public void put(int id, int value)
    {
        state.put(id, value);
    }

    private static byte[] frame(int code, byte[] payload)
    {
        Packet packet = new Packet(payload.length);
        packet.code = (byte) code;
        packet.buffer.write(payload);
        return packet.encode();
    }

    private void onPacket(WebSocket conn, Packet packet)
    {
        if (packet.code == 0 && answerHandshake)
        {
            byte[] info = new byte[37];
            info[3] = model;
            byte[] name = "Axios".getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(name, 0, info, 5, name.length);
            conn.send(frame(0, info));
        }
        else if (packet.code == 57 && answerHandshake)
        {
            if (packet.getText().startsWith("FW_VER="))
            {
                conn.send(Packet.fromString("FW_VER=" + firmware).encode());
                handshakes++;
            }
        }
        else if (packet.code == 6 && packet.length > 0)
        {
            ByteBuffer reply = ByteBuffer.allocate(packet.length * 2);
            for (int i = 0; i < packet.length / 4; i++)
            {
                int id = ByteOrderReader.DEFAULT.readInt(packet.buffer);
                Integer value = state.get(id);
                if (value != null) reply.putInt(id).putInt(value);
            }
            conn.send(frame(6, java.util.Arrays.copyOf(reply.array(), reply.position())));
        }
        else if (packet.code == 3)
        {
            int id = ByteOrderReader.DEFAULT.readInt(packet.buffer);
            int value = ByteOrderReader.DEFAULT.readInt(packet.buffer);
            state.put(id, value);
            System.out.println("set " + id + " = " + value);
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake)
    {
        PacketDecoder decoder = new PacketDecoder();
        decoder.sink = packet -> onPacket(conn, packet);
        conn.setAttachment(decoder);
        System.out.println("opened: " + getConnections().size() + " connections");
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message)
    {
        byte[] data = new byte[message.remaining()];
        message.get(data);
        conn.<PacketDecoder>getAttachment().decode(data, 0, data.length);
    }

    @Override
    public void onMessage(WebSocket conn, String message)
    {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote)
    {
        System.out.println("closed: " + getConnections().size() + " connections");
    }

    @Override
    public void onError(WebSocket conn, Exception ex)
    {
        if (conn != null) return;
        failure = ex;
        started.countDown();
    }

    @Override
    public void onStart()
    {
        started.countDown();
    }
}
