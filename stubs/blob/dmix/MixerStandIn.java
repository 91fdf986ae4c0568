package blob.dmix;

import blob.format.Formatter;
import blob.json.Json;
import blob.json.JsonNode;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for a dMix-128 mixer, which is hardware: a websocket server on 127.0.0.1 speaking
 * engine.io/socket.io as SocketClient does. It holds the mixer's state as flat dotted keys, sends
 * it in reply to INIT, applies the writes it receives, answers pings (unless told not to), and
 * pushes live updates and meter frames to its clients.
 */
public final class MixerStandIn extends WebSocketServer
{

    private final JsonNode state;
    private final Json json = new Json();
    private final CountDownLatch started = new CountDownLatch(1);
    public volatile boolean answerPings = true;

    public MixerStandIn(JsonNode state)
    {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.state = state;
        json.formatter = new Formatter();
    }

    /**
     * Runs on its own and prints the port it listens on. Its state is the JSON object in the file
     * named by the first argument, else empty. Each line on standard input is a change made at the
     * mixer: a JSON object of values ({"i.0.mix": 0.5}), or "VU" and a JSON object of meter routes
     * ({"in.pre": "<base64 levels>"}).
     */
    public static void main(String[] args) throws InterruptedException, IOException
    {
        Json json = new Json();
        MixerStandIn mixer = new MixerStandIn(args.length > 0 ? json.parse(new File(args[0])) : new JsonNode());
        System.out.println("127.0.0.1:" + mixer.open());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;)
        {
            if (line.startsWith("VU")) mixer.send("VU", json.parse(line.substring(2)));
            else if (!line.isBlank()) mixer.push(json.parse(line));
        }
    }

    /**
     * Starts listening; returns the port.
     */
    public int open() throws InterruptedException
    {
        start();
        started.await();
        return getPort();
    }

    /**
     * The value under the key now, or null.
     */
    public synchronized Object get(String key)
    {
        return state.getValue(key) == null ? null : state.getValue(key).values.get(0);
    }

    /**
     * Changes the state as the mixer's own controls would, and tells the clients.
     */
    public synchronized void push(JsonNode values)
    {
        state.putAll(values);
        broadcast(event(values));
    }

    /**
     * Sends a command frame such as "VU" or "RTA" with its data.
     */
    public void send(String cmd, JsonNode data)
    {
        broadcast(event(new JsonNode().putString("cmd", cmd).putObject("data", data)));
    }

    private String event(JsonNode data)
    {
        return "42[\"message\"," + json.serialize(data) + "]";
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake)
    {
        conn.send("40");
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String message)
    {
        if (message.equals("2"))
        {
            if (answerPings) conn.send("3");
            return;
        }
        if (!message.startsWith("42")) return;
        JsonNode data;
        try {
            data = json.parse(message.substring(message.indexOf('{')));
        } catch (IOException e) {
            return;
        }
        if ("INIT".equals(data.getString("cmd", (String) null)))
            conn.send(event(new JsonNode().putString("cmd", "INIT").putObject("data", state)));
        else
        {
            state.putAll(data);
            System.out.println("set " + json.serialize(data));
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote)
    {
    }

    @Override
    public void onError(WebSocket conn, Exception ex)
    {
    }

    @Override
    public void onStart()
    {
        started.countDown();
    }

}
