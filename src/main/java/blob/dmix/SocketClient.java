/*
 * Speaks the engine.io and socket.io text protocol over a websocket. connect opens the socket and
 * waits in awaitHandshake. handleFrame answers the socket.io connect with an INIT request, stores
 * the INIT reply as the snapshot for resetState, and passes later events to the registered packet
 * listener. Outgoing updates are wrapped as "message" events. A timed task sends engine.io pings,
 * and their pongs refresh its last-response time. The state moves through 0 (connecting), 1 (INIT
 * sent) and 100 (connected).
 */
package blob.dmix;

import blob.net.AddressUtil;
import blob.net.Command;
import blob.transport.Channel;
import blob.control.ControlPacket;
import blob.format.Formatter;
import blob.json.Json;
import blob.json.JsonArray;
import blob.json.JsonNode;
import blob.packet.PacketListener;
import blob.timer.TimedTask;
import blob.socket.AbstractSocket;
import blob.socket.SocketFactory;
import blob.socket.SocketListener;
import blob.socket.WebSocketAdapter;
import blob.transport.IoException;
import lombok.SneakyThrows;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

/**
 * A Socket.io client instance that manages the websocket connection to the
 * mixer.
 */
public final class SocketClient extends AbstractSocket<SocketClient>
        implements SocketListener {

    
    WebSocketAdapter socket;

    
    /**
     * connect sets target; the protocol assigns listener in its init; fwVersion is read from the
     * INIT reply.
     */
    Command target;
    PacketListener listener;
    String fwVersion;
    private String deviceName;

    /**
     * Sends the engine.io ping frame "2" as text, and pongs update lastResponse in handleFrame;
     * createPing returns null because the ping goes out through sendPing.
     */
    private final TimedTask pinger = new TimedTask(null, this, 5000, 3000)
    {
        @Override
        public final void sendPing()
        {
            if(socket != null) socket.send("2");
        }

        @Override
        public final byte[] createPing()
        {
            return null;
        }

    };
    
    private JsonNode initData;
    private final Json codec = new Json();
    /**
     * One packet object is reused for every dispatch, so a listener that keeps it sees it
     * overwritten by the next frame.
     */
    private final ControlPacket pendingMessage = new ControlPacket();

    public SocketClient()
    {
        pendingMessage.args = new Object[1];
        codec.formatter = new Formatter();
        
        state.sockets = new Channel[0];
    }

    
    @SneakyThrows
    public final void connect(Command command)
    {
        target = command;
        // 0: connecting
        state.setState(0);
        
        int port = command.port > 0 ? command.port : 80;
        try {
            socket = SocketFactory.createWebSocket(
                    new URI("ws://" + AddressUtil.format(command.address)
                            + ":" + port + "/socket.io/?transport=websocket"), this);
            socket.connect();
        }
        catch (URISyntaxException e) {
            throw new IoException(e.getMessage());
        }

        state.awaitHandshake();
        // The pinger starts only after the handshake wait returns.
        pinger.start();
    }

    
    /**
     * Replays the INIT snapshot to the listener, then clears it so a second call dispatches
     * nothing; before the INIT reply there is nothing to replay.
     */
    public final void resetState()
    {
        
        if (initData != null) dispatchEntries(initData);
        initData = new JsonNode();
    }

    @Override
    public final void disconnect()
    {
        // Stops pinging before cancelling the state and closing, and works even when no socket was
        // ever created.
        pinger.stop();
        state.cancel();
        if (socket != null)
        {
            socket.close();
        }
    }

    @Override
    public final int getStatus()
    {
        return 0;
    }

    
    public final void sendData(JsonNode data)
    {
        sendMessage(codec.serialize(data));
    }

    private void sendMessage(String data)
    {
        // Prefix 42 is an engine.io message carrying a socket.io event, so {"i.3.mute":1} goes out
        // as 42["message",{"i.3.mute":1}].
        socket.send("42" + "[\"message\"," + data + "]");
    }

    /**
     * Frames always start with a sequence indicating the type of data
     * contained.
     */
    private void handleFrame(String frame)
    {
        int frameType = frame.charAt(0) - '0';
        
        // engine.io pong
        if (frameType == 3)
        {
            pinger.lastResponse = System.nanoTime();
            return;
        }

        // anything but an engine.io message is ignored
        if (frameType != 4)
        {
            return;
        }
        int messageType = frame.charAt(1) - '0';
        // socket.io connect: send the INIT request once
        if (messageType == 0)
        {
            // The INIT request goes out only while still connecting, so a repeated connect packet
            // sends nothing.
            if (state.state == 0)
            {
                state.setState(1);
                sendMessage(InitMessage.initMessage());
            }
            return;
        }
        // socket.io event
        if (messageType != 2)
        {
            return;
        }

        // The payload starts at the first '{' after the type digits, which skips the event name;
        // with no brace, the parse starts at index 2.
        int dataStart = 2;
        for (int i = 2; i < frame.length(); i++)
        {
            if (frame.charAt(i) == '{')
            {
                dataStart = i;
                break;
            }
        }
        StringReader reader = new StringReader(frame);
        
        JsonNode data;
        try {
            reader.skip(dataStart);
            data = codec.parse(reader);
        } catch (IOException e) {
            return;
        }

        String cmd;
        if ( (cmd = data.getString("cmd", null)) == null)
        {
            // Without a cmd, the object is a map of keys to value arrays and is dispatched as one
            // packet per entry.
            dispatchEntries(data);
            return;
        }
        
        // An INIT reply outside state 1 is not stored; it falls through to the listener as a
        // packet named INIT.
        if (cmd.equals("INIT") && state.state == 1)
        {
            initData = data.getObject("data");
            fwVersion = initData.getString("version.fw", "");
            deviceName = initData.getString("", "");

            // 100: connected
            state.setState(100);

            return;
        }

        // Any other command becomes one packet named after it, with the whole object as both value
        // and first argument.
        pendingMessage.name = cmd;
        pendingMessage.value = data;
        pendingMessage.args[0] = data;
        if (listener != null) listener.onPacket(pendingMessage, null, 0);
    }

    /**
     * Each entry becomes a packet named by its key, with the array's first element as value, or
     * null for an empty array. For example, {"i.3.mute":[1]} yields name "i.3.mute" and value 1.
     * args keeps whatever the last event set.
     */
    private void dispatchEntries(JsonNode data)
    {
        if (listener == null) return;

        for (Map.Entry<String, JsonArray> entry : data)
        {
            pendingMessage.name = entry.getKey();

            List<Object> buffer = entry.getValue().values;
            if (buffer.isEmpty())
            {
                pendingMessage.value = null;
            } else
            {
                pendingMessage.value = buffer.get(0);
            }

            listener.onPacket(pendingMessage, null, 0);
        }
    }

    @Override
    public final void onPacket(byte[] buffer, int length, InetAddress address, int port)
    {
    }

    @Override
    public final void onOpen()
    {
    }

    @Override
    public final void onMessage(final String message)
    {
        // An exception from one frame is printed and swallowed, so it does not reach the socket
        // library's callback.
        try {
            handleFrame(message);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBinary(ByteBuffer buffer)
    {
    }

    @Override
    public final void onClose(boolean wasCleanClose)
    {
        // Only a clean close reports disconnection here; errors report it through onError.
        if (wasCleanClose) onDisconnected();
    }

    @Override
    public final void onError(Exception e)
    {
        onDisconnected();
    }

}
