package blob.websocket2;

import blob.common.AddressUtil;
import blob.common.Callback;
import blob.common.Command;
import blob.connection.Connection;
import blob.connection.Transports;
import blob.connection.WebSocketCallback;
import blob.connection.WebSocketConnection;
import blob.net.Channel;
import blob.net.IoException;
import blob.net.TcpServer;
import blob.net.TransportException;
import blob.timer.TimedTask;
import blob.transport.WriteException;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

public final class WebSocketClient extends Connection<WebSocketClient> implements WebSocketCallback, Callback
{
    public Callback<Packet> listener;

    public byte status = -1;
    public String firmwareVersion;
    public Command endpoint;

    private final TcpServer serverSocket;
    private WebSocketConnection websocket;
    private final PacketDecoder frameDecoder;
    private final PacketDecoder sendDecoder;
    private final TimedTask keepAlive;

    public WebSocketClient()
    {
        serverSocket = Transports.createUdp(8086);
        frameDecoder = new PacketDecoder();

        sendDecoder = new PacketDecoder();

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

        state.channels = new Channel[] {
            serverSocket
        };

        serverSocket.setListener(this);
    }

    public final void connect(Command command)
    {
        status = -1;
        firmwareVersion = null;
        endpoint = command;

        frameDecoder.sink = new HandshakeListener();

        state.setState(0);
        try
        {
            String address = AddressUtil.format(
                AddressUtil.fromBytes(command.address.getAddress())
            ) + ":8088";
            websocket = Transports.createWebSocket(new URI(
                "ws://" + address + "/socket.io/?transport=websocket"
            ), this);
            websocket.connect();
        }
        catch (URISyntaxException e)
        {
            throw new IoException(e.getMessage());
        }
        state.await();
        keepAlive.start();
    }

    @Override
    public final void disconnect()
    {
        keepAlive.stop();
        state.close();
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
        } catch (WriteException e) {
            if (!state.closed)
                onDisconnected();
        }
    }

    @Override
    public final int getStatus() {
        return 0;
    }

    private void handlePacket(Packet packet)
    {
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
    public final void onReceive(byte[] data, int len, InetAddress address, int port) {
        sendDecoder.decode(data, 0, len);
    }

    @Override
    public final void onOpen()
    {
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
            if (status != -1 && firmwareVersion != null)
            {
                try {
                    state.connect(endpoint.address);
                } catch (IoException | TransportException e) {
                    close(e.getMessage());
                    return;
                }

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
        handlePacket((Packet)e);
    }
}
