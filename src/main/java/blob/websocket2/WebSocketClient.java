/*
 * Client for a device that handshakes over a websocket and then also exchanges packets over UDP.
 * connect opens the websocket, and onOpen sends two requests. HandshakeListener collects the
 * status reply and the FW_VER text. Once both are in, it connects the UDP channel and makes this
 * object the sink for websocket frames. After that, frames and datagrams both reach handlePacket:
 * an empty code-6 packet refreshes the keep-alive, and others go to listener. A keep-alive timeout
 * calls connect again.
 */
package blob.websocket2;

import blob.net.AddressUtil;
import blob.net.Callback;
import blob.net.Command;
import blob.socket.AbstractSocket;
import blob.socket.SocketFactory;
import blob.socket.SocketListener;
import blob.socket.WebSocketAdapter;
import blob.transport.Channel;
import blob.transport.IoException;
import blob.transport.TransportException;
import blob.transport.UdpChannel;
import blob.timer.TimedTask;
import lombok.SneakyThrows;
import org.java_websocket.exceptions.WebsocketNotConnectedException;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

public final class WebSocketClient extends AbstractSocket<WebSocketClient> implements SocketListener, Callback
{
    /**
     * handlePacket calls this without a null check, so it must be set before the handshake
     * completes.
     */
    public Callback<Packet> listener;

    /**
     * -1 means no status reply yet. finishHandshake waits until this and firmwareVersion are both
     * set.
     */
    public byte status = -1;
    public String firmwareVersion;
    public Command endpoint;

    private final UdpChannel udpSocket;
    private WebSocketAdapter websocket;
    private final PacketDecoder frameDecoder;
    private final PacketDecoder udpDecoder;
    private final TimedTask keepAlive;

    public WebSocketClient()
    {
        udpSocket = SocketFactory.createUdp(8086);
        frameDecoder = new PacketDecoder();

        udpDecoder = new PacketDecoder();
        udpDecoder.sink = this;

        // Built with no channel. Its ping is an empty code-6 packet, the same shape that
        // handlePacket takes as the reply.
        keepAlive = new TimedTask(null, this, 3000, 1000) {

            @Override
            public final void onTimeout() {
                connect(endpoint);
            }

            @Override
            public final byte[] createPing() {
                Packet packet = new Packet(0);
                packet.code = 6;
                return packet.encode();
            }
        };

        state.sockets = new Channel[] {
            udpSocket
        };

        udpSocket.setSink(this);
    }

    @SneakyThrows
    public final void connect(Command command)
    {
        // Clears earlier handshake results, so a reconnect waits for fresh replies.
        status = -1;
        firmwareVersion = null;
        endpoint = command;

        // Until the handshake completes, websocket frames go to a new HandshakeListener instead of
        // handlePacket.
        frameDecoder.sink = new HandshakeListener();

        state.setState(0);
        try
        {
            String address = AddressUtil.format(
                AddressUtil.fromBytes(command.address.getAddress())
            ) + ":8088";
            // A keep-alive timeout connects again: the old socket goes first.
            if (websocket != null)
                websocket.close();
            websocket = SocketFactory.createWebSocket(new URI(
                "ws://" + address + "/socket.io/?transport=websocket"
            ), this);
            websocket.connect();
        }
        catch (URISyntaxException e)
        {
            // A malformed URI is raised as IoException. SneakyThrows lets checked exceptions leave
            // without being declared.
            throw new IoException(e.getMessage());
        }
        state.awaitHandshake();
        keepAlive.start();
    }

    @Override
    public final void disconnect()
    {
        keepAlive.stop();
        state.cancel();
        if (websocket != null)
            websocket.close();
    }

    public final void sendPacket(Packet packet)
    {
        sendRaw(packet.encode());
    }

    public final void sendRaw(byte[] data)
    {
        try {
            websocket.send(data);
        } catch (WebsocketNotConnectedException e) {
            // A send on an unconnected websocket counts as a disconnect unless the session was
            // cancelled, as disconnect does.
            if (!state.cancelled)
                onDisconnected();
        }
    }

    @Override
    public final int getStatus() {
        return 0;
    }

    private void handlePacket(Packet packet)
    {
        // Only an empty code-6 packet is a keep-alive reply. Code-6 packets with a payload go to
        // listener.
        if (packet.code == 6)
        {
            if (packet.length == 0)
            {
                keepAlive.lastResponse = System.nanoTime();
                return;
            }
        }
        listener.onPacketParsed(packet);
    }

    @Override
    public final void onPacket(byte[] data, int len, InetAddress address, int port) {
        udpDecoder.decode(data, 0, len);
    }

    @Override
    public final void onOpen()
    {
        // HandshakeListener expects a code-0 reply carrying the status, and a code-57 text
        // answering the "FW_VER=" request.
        Packet packet = new Packet(1);
        packet.code = 0;

        websocket.send(packet.encode());

        Packet fv = Packet.fromString("FW_VER=");
        websocket.send(fv.encode());
    }

    final class HandshakeListener implements Callback
    {
        private void handleReply(Packet packet)
        {
            if (packet.code == 0)
            {
                Packet.ResponseInfo data = new Packet.ResponseInfo();
                data.parse(packet);

                status = data.type;
                finishHandshake();
            }
            else if (packet.code == 57)
            {
                // Lines are key=value. A line without "=" is skipped, and the split limit of 2
                // keeps later "=" in the value: "FW_VER=a=b" yields "a=b".
                String[] lines = packet.getText().split("\n");
                for (String line : lines)
                {
                    String[] pair = line.split("=", 2);
                    if (pair.length != 2)
                        continue;

                    String key = pair[0];
                    String value = pair[1];

                    if (key.equals("FW_VER"))
                    {
                        firmwareVersion = value;
                        finishHandshake();
                    }
                }
            }
        }

        private void finishHandshake()
        {
            // Called after each reply, and proceeds only once both have arrived, in either order.
            if (status != -1 && firmwareVersion != null)
            {
                try {
                    if (false) throw (IoException) null; // connectAll may throw these without declaring them
                    if (false) throw (TransportException) null;
                    // The UDP socket is the only channel, so this opens the UDP side once the
                    // websocket handshake is done.
                    state.connectAll(endpoint.address);
                } catch (IoException | TransportException e) {
                    // On failure the client closes with the error text, and the sink and state
                    // stay unchanged.
                    close(e.getMessage());
                    return;
                }

                // Routes later websocket frames to handlePacket.
                frameDecoder.sink = WebSocketClient.this;
                state.setState(100);
            }
        }

        @Override
        public final void onPacketParsed(Object o) {
            handleReply((Packet)o);
        }
    }

    @Override
    public final void onBinary(ByteBuffer data)
    {
        try
        {
            // Decodes the buffer's whole backing array. Decoding exceptions are printed and
            // swallowed, so they do not propagate into the websocket library's callback.
            byte[] raw = data.array();
            frameDecoder.decode(raw, 0, raw.length);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onClose(boolean live) {
        // Only a close with the live flag set counts as a disconnect.
        if (live) onDisconnected();
    }

    @Override
    public final void onMessage(String msg) { }

    @Override
    public final void onError(Exception ex) {
        onDisconnected();
    }

    @Override
    public final void onPacketParsed(Object e) {
        // Reached from the UDP decoder and, after the handshake, from the websocket decoder.
        handlePacket((Packet)e);
    }
}
