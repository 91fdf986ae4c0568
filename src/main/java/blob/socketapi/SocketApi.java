package blob.socketapi;

import blob.datamodel.EventRouter;
import blob.mixer.Mixer;
import blob.remote.RemoteControl;
import blob.remote.RemoteInterface;
import blob.services.MsServices;
import blob.webapi.ServerConfig;
import blob.webapi.WebApi;
import blob.workers.WorkerPool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The web API's websocket messages on a plain TCP port: a client writes one JSON message
 * {method, path, body} per line and reads each answer, and each update of a route it follows, as
 * one line. Every connection is relayed to a websocket of a web API that this service runs on
 * loopback, so the messages take the same routes, access rules and subscriptions.
 */
public final class SocketApi implements RemoteInterface {

	private final MsServices services;

	private final int port;

	private final List<Socket> clients = new CopyOnWriteArrayList<>();

	private ServerSocket server;

	private WebApi routes;

	public SocketApi(MsServices services, int port) {
		this.services = services;
		this.port = port;
	}

	@Override
	public String getId() {
		return "socket";
	}

	@Override
	public String getName() {
		return "Socket";
	}

	@Override
	public void start() throws IOException {
		// The public port is bound first, so a port in use fails start before the web API runs.
		server = new ServerSocket(port);
		ServerConfig config = new ServerConfig();
		config.host = "127.0.0.1";
		// Port 0 lets the system pick a free loopback port; the probe socket is closed so the web
		// API can bind that port.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			config.port = free.getLocalPort();
		}
		config.settings = services.network.webApiSettings;
		routes = new WebApi(new RemoteControl(services.app), config);
		try {
			routes.start();
		} catch (IOException e) {
			// Without this the public port would stay bound after a failed start.
			server.close();
			throw e;
		}
		URI uri = URI.create("ws://127.0.0.1:" + config.port + "/");
		// The accept loop runs on a worker so start returns at once.
		WorkerPool.execute(() -> accept(uri));
	}

	@Override
	public void stop() {
		try {
			// Closing the server makes the blocked accept throw, which ends the accept loop.
			server.close();
			for (Socket client : clients) {
				client.close();
			}
		} catch (IOException e) {
			// closing anyway
		}
		// The web API stops last, after no more clients can be relayed to it.
		routes.stop();
	}

	private void accept(URI uri) {
		try {
			while (true) {
				Socket client = server.accept();
				// Kept so stop can close clients that are still connected.
				clients.add(client);
				WorkerPool.execute(() -> relay(client, uri));
			}
		} catch (IOException closed) {
			// stopped
		}
	}

	private void relay(Socket client, URI uri) {
		// The client socket is closed on every way out of the relay.
		try (client) {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
			Writer out = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8);
			// One websocket per client; join waits for the handshake, and a failed one surfaces as
			// CompletionException.
			WebSocket socket = HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(uri, new Lines(out)).join();
			for (String line; (line = in.readLine()) != null; ) {
				// Joining each send keeps lines in order; the HttpClient websocket allows only one
				// outstanding send.
				socket.sendText(line, true).join();
			}
			// End of input means the client closed its side, so the websocket is closed normally.
			socket.sendClose(WebSocket.NORMAL_CLOSURE, "").join();
		} catch (IOException | CompletionException e) {
			// the client or the web API went away
		} finally {
			// Removed even after a failure, so stop does not close it again.
			clients.remove(client);
		}
	}

	@Override
	public void onMixerConnected(Mixer<?> mixer, EventRouter router) {
		routes.onMixerConnected(mixer, router);
	}

	@Override
	public void onMixerDisconnected() {
		routes.onMixerDisconnected();
	}

	/**
	 * Writes each text message of the websocket to the client as a line: the line breaks of its
	 * layout are dropped (JSON strings hold none).
	 */
	private static final class Lines implements WebSocket.Listener {

		private final Writer out;

		private final StringBuilder message = new StringBuilder();

		Lines(Writer out) {
			this.out = out;
		}

		@Override
		public CompletionStage<?> onText(WebSocket socket, CharSequence data, boolean last) {
			// A message can arrive in fragments; they are gathered until the last one.
			message.append(data);
			if (last) {
				try {
					// Each line break and the indent after it go, so "{\n  \"a\": 1\n}" is written
					// as {"a": 1}.
					out.write(message.toString().replaceAll("\\R\\s*", "") + "\n");
					out.flush();
				} catch (IOException e) {
					// Unchecked because onText cannot throw IOException.
					throw new UncheckedIOException(e);
				}
				message.setLength(0);
			}
			// Without this request no further messages are delivered.
			socket.request(1);
			// A null return lets the library reuse data at once; it has already been copied into
			// message.
			return null;
		}
	}
}
