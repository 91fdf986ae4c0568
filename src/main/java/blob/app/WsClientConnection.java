/*
 * Bridges one WebSocket client and the console mirror. Incoming binary data is fed to a frame
 * reader, which hands decoded frames to the mirror. Outgoing traffic leaves as raw binary, as data
 * responses under /console/data/get/<channel>, or as JSON nodes. Only one JSON send is in flight
 * at a time. Failed sends are classified: a closed connection makes the server close this socket,
 * and other errors are only logged.
 */
package blob.app;

import blob.bytes.ByteBuf;
import blob.console.ConsoleSink;
import blob.dto.DataBody;
import blob.frames.Frame;
import blob.frames.FrameReader;
import blob.json.JsonException;
import blob.json.JsonNode;
import blob.logging.Log;
import blob.subscriptions.ConsoleSubscriber;
import blob.webapi.WebApi;
import blob.websocket.BinaryListener;
import blob.websocket.WsClient;
import blob.websocket.OutgoingMessage;

import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;

import org.eclipse.jetty.util.StaticException;
import org.eclipse.jetty.websocket.api.WriteCallback;

public final class WsClientConnection implements BinaryListener, ConsoleSink, WriteCallback
{
	private final FrameReader frameReader = new FrameReader(new ByteBuf(512));

	final WebApi server;
	final WsClient socket;

	public ConsoleMirror console;
	public ConsoleSubscriber consoleSubscriber;
	
	/**
	 * True while no JSON write is pending; send clears it and writeSuccess sets it again.
	 */
	private boolean writable = true;

	
	public WsClientConnection(WsClient _socket, WebApi _server)
	{
		socket = _socket;
		server = _server;

		console = new ConsoleMirror(this);
		frameReader.handler = console;
		
		consoleSubscriber = new ConsoleSubscriber(this);

		socket.listener = this;
	}

	/**
	 * Each step has its own try, so a failure while stopping the subscriber still lets the mirror
	 * stop.
	 */
	public final void stopConsole()
	{
		try
		{
			consoleSubscriber.stop();
		}
		catch (Throwable e1)
		{
			Log.warn("WsClientConnection", "Console stop subscr failed: " + e1.getMessage());
		}

		try
		{
			console.stop();
		}
		catch (Throwable e2)
		{
			Log.warn("WsClientConnection", "Console stop mirror failed: " + e2.getMessage());
		}
	}

	/**
	 * Same two-step shutdown as stopConsole, but it disconnects the mirror instead of stopping it.
	 */
	public final void disconnect()
	{
		try
		{
			consoleSubscriber.stop();
		}
		catch (Throwable e1)
		{
			Log.warn("WsClientConnection", "Client disconnect subscr failed: " + e1.getMessage());
		}

		try
		{
			console.disconnect();
		}
		catch (Throwable e2)
		{
			Log.warn("WsClientConnection", "Client disconnect mirror failed: " + e2.getMessage());
		}
	}
	

	@Override
	public final void onBinary(byte[] bytes, int length)
	{
		frameReader.write(bytes, length);
	}

	public final void sendFrame(Frame frame)
	{
		sendBytes(frame.toBytes());
	}

	public final void sendBytes(byte[] bytes)
	{
		socket.sendBinary(ByteBuffer.wrap(bytes), errorCallback);
	}

	
	@Override
	public final void sendData(String channelName, String format, Object data)
	{
		OutgoingMessage resp = new OutgoingMessage();
		
		resp.path = "/console/data/get/" + channelName;

		try
		{
			resp.body = new DataBody(data, format);
			
			socket.sendResponse(resp, errorCallback);
		}
		catch(JsonException e)
		{
			handleSendError(e);
		}
	}
	
	@Override
	public final void send(JsonNode node)
	{
		// While a write is in flight the node is dropped, not queued.
		if(!writable)
			return;

		writable = false;
		socket.sendJson(node, this);
	}
	
	
	@Override
	public final void writeSuccess()
	{
		writable = true;
	}
	
	@Override
	public final void writeFailed(Throwable e)
	{
		handleSendError(e);
	}
	
	final void handleSendError(Throwable e)
	{
		// Counts as closed: a Jetty StaticException with message "Closed", or a
		// ClosedChannelException thrown directly or as the cause.
		if((e instanceof StaticException && e.getMessage().equals("Closed"))
		|| e instanceof ClosedChannelException || ((e.getCause() instanceof ClosedChannelException)))
		{
			Log.info("WsClientConnection", "Could not send: Connection already closed, force disconnecting");

			server.onClose(socket);
		}
		else
			Log.warn("WsClientConnection", "Could not send: " + e.getMessage());
	}
	
	/**
	 * Used for binary and data sends; success is ignored, so these writes never touch the writable
	 * flag.
	 */
	private final WriteCallback errorCallback = new WriteCallback()
	
	{
		@Override
		public final void writeSuccess() {}
		
		@Override
		public final void writeFailed(Throwable e)
		{
			handleSendError(e);
		}
	};
}
