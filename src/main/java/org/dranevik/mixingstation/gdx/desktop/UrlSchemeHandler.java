package org.dranevik.mixingstation.gdx.desktop;

import blob.net.Callback;
import blob.util.OsInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;

import org.dranevik.macos.MacosNatives;
import org.dranevik.macos.MacosUtils;
import org.dranevik.macos.UrlEventHandler;

/**
 * Bridge between macOS URL event handler and platform agnostic implementation
 */
public final class UrlSchemeHandler implements Callback, UrlEventHandler
{
	private String pendingUrl;
	private UrlListener listener;
	private LoopbackMessenger packetReceiver;

	/**
	 * A URL queued before the listener was set is delivered now, once.
	 */
	public void setListener(UrlListener listener)
	{
		this.listener = listener;

		if (pendingUrl != null)
		{
			dispatch(pendingUrl);
			pendingUrl = null;
		}
	}

	/**
	 * Off macOS, single instance URL passing uses a loopback UDP socket; if the port is taken,
	 * this instance becomes a sender.
	 */
	public void register()
	{
		if (!OsInfo.isMacOs())
		{
			try
			{
				packetReceiver = new LoopbackMessenger(this);
				packetReceiver.start();
			}
			catch (SocketException e)
			{
				// Port is taken, e.g. by another running instance
				packetReceiver = null;
			}
			return;
		}

		try
		{
			MacosNatives.Loader.load();
			MacosUtils.RegisterSchemeHandler(this);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	public void unregister()
	{
		if (packetReceiver != null)
		{
			packetReceiver.stop();
		}
	}

	/**
	 * @return True if event has already been handled
	 */
	public boolean handleUrl(String url)
	{
		// Off macOS, no receiver means another instance owns the port, so the URL is sent there and
		// this instance is done. macOS never has a receiver: its URLs come through the scheme handler.
		if (packetReceiver == null && !OsInfo.isMacOs())
		{
			try
			{
				LoopbackMessenger.send(url);
				return true;
			}
			catch (IOException e)
			{
				throw new RuntimeException(e);
			}
		}
		else
		{
			this.pendingUrl = url;
		}
		return false;
	}

	private void dispatch(String url)
	{
		try
		{
			notifyListener(new URI(url));
		}
		catch (URISyntaxException e)
		{
			e.printStackTrace();
		}
	}

	private void notifyListener(URI uri)
	{
		if (uri == null)
		{
			return;
		}

		String scheme = uri.getScheme();
		// Only the mixingstation scheme is passed on; other and null URIs are dropped.
		if (scheme == null || !scheme.equals("mixingstation"))
		{
			return;
		}

		if (listener != null)
		{
			listener.onUri(uri);
		}
	}

	@Override
	public void onUrlEvent(String url)
	{
		if (url == null)
		{
			notifyListener(null);
		}
		else
		{
			try
			{
				notifyListener(new URI(url));
			}
			catch (URISyntaxException e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public void onPacketParsed(Object value)
	{
		dispatch((String) value);
	}

	/**
	 * A listener that receives URLs which are sent to this application instance
	 */
	public interface UrlListener
	{
		/**
		 * Is called when the user opens an URL
		 */
		void onUri(URI uri);
	}

	static final class LoopbackMessenger implements Runnable
	{
		private boolean running;
		private DatagramSocket socket;
		private DatagramPacket packet;
		private Thread thread;
		private final Callback<String> listener;

		LoopbackMessenger(UrlSchemeHandler listener) { this.listener = listener; }

		/**
		 * Is used by other instances of this application which want to pass URI data to this one
		 */
		public static void send(String data) throws IOException
		{
			DatagramSocket socket = new DatagramSocket();
			byte[] payload = data.getBytes(StandardCharsets.UTF_8);
			// Sender and receiver must use the same fixed loopback port.
			DatagramPacket packet = new DatagramPacket(payload, payload.length, InetAddress.getLoopbackAddress(), 38872);
			socket.send(packet);
			socket.close();
		}

		public void start() throws SocketException
		{
			socket = new DatagramSocket(null);
			// Reuse is turned off so a second instance fails to bind and falls back to sending.
			socket.setReuseAddress(false);
			socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 38872));

			// Room for the largest UDP payload, so a URL arrives whole.
			byte[] buffer = new byte[65507];
			packet = new DatagramPacket(buffer, buffer.length);

			running = true;
			thread = new Thread(this);
			thread.start();
		}

		public void stop()
		{
			// Closing the socket unblocks receive; the loop then exits because running is false.
			running = false;
			if (socket != null)
			{
				socket.close();
			}

			if (thread != null)
			{
				thread.interrupt();
			}
		}

		@Override
		public void run()
		{
			while (running)
			{
				try
				{
					socket.receive(packet);
					String data = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
					listener.onPacketParsed(data);
				}
				catch (IOException ignored) { }
			}
		}
	}
}
