package blob.network;

import blob.handshake.HandshakeTimer;
import blob.transport.IoException;
import blob.transport.NetworkMonitor;
import blob.transport.PacketSink;
import blob.transport.UdpChannel;
import blob.util.Provider;

import java.net.InetAddress;

/**
 * Sends handshake messages via a timer and restarts the connection on ticks where the network
 * has changed since the last look.
 */
public abstract class ResponderBase<T> implements PacketSink
{
	final UdpChannel connection;
	protected final Provider<byte[][]> dataSupplier;
	private final HandshakeTimer timer;

	protected T callback;
	public InetAddress remoteAddress;

	private boolean enabled = false;
	int networkGeneration;

	public ResponderBase(UdpChannel connection, Provider<byte[][]> dataSupplier)
	{
		this.connection = connection;
		this.dataSupplier = dataSupplier;
		this.connection.setSink(this);
		// The network generation last seen; a tick that sees another one reopens the connection.
		this.networkGeneration = NetworkMonitor.getInstance().getGeneration();

		// The timer ticks on a 2000 interval and resends the queued messages.
		timer = new HandshakeTimer(this.connection, 2000)
		{
			@Override public final void onTick()
			{
				super.onTick();
				int generation = NetworkMonitor.getInstance().getGeneration();
				if (ResponderBase.this.networkGeneration == generation) return;
				ResponderBase.this.networkGeneration = generation;
				ResponderBase.this.reopen();
			}
		};
	}

	public final void setCallback(T callback)
	{
		this.callback = callback;
	}

	public final void enable()
	{
		enabled = true;
	}

	final void reopen()
	{
		// Only reopens while the timer runs; close and reopen errors from start are ignored.
		if (!timer.running) return;
		connection.stop();
		try
		{
			// start may throw this without declaring it
			if (false) throw (IoException) null;
			connection.start();
		}
		catch (IoException ignored) {}
	}

	public final void sendHandshake(InetAddress bindAddr)
	{
		if (remoteAddress == null)
		{
			timer.broadcast = true;
			connection.setLocalAddress(bindAddr);
		}
		else
		{
			timer.broadcast = false;
			connection.setTargetAddress(remoteAddress);
		}

		connection.start();
		// Messages are appended each call; stop clears them, so calling sendHandshake twice
		// without stop queues duplicates.
		for (byte[] message : dataSupplier.get()) timer.addMessage(message);

		timer.start();
	}

	public final void stop()
	{
		timer.stop();
		timer.clear();
		// The connection is closed here only after enable was called.
		if (enabled) connection.stop();
	}

	@Override public final void onDisconnected() {}
}
