package blob.app;

import blob.bus.EventBus;
import blob.core.AppCore;
import blob.frames.Frame;
import blob.frames.FrameBuffer;
import blob.frames.FrameReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Mirrors the console between the websocket clients of one mixer: frames a client sends go to the
 * other clients' mirrors, and each mirror sends what it received every 50 ms (its Heartbeat).
 */
public final class ConsoleMirror implements FrameReader.Handler
{
	private final Heartbeat heartbeat = new Heartbeat(this);
	private final List<Frame> received = new ArrayList<>();
	private AppCore app;
	private EventBus bus;


	public ConsoleMirror(WsClientConnection connection)
	{
		heartbeat.setOutput(connection::sendBytes);
	}

	public final void setApp(AppCore _app)
	{
		app = _app;
	}

	public final synchronized void setEventBus(EventBus _bus)
	{
		// Stops first, so the mirror is never on two buses and the timer starts again from
		// scratch.
		stop();
		bus = _bus;
		bus.add(this);
		heartbeat.timer.start();
	}

	public final synchronized void stop()
	{
		if(bus != null)
			bus.remove(this);
		bus = null;
		heartbeat.timer.stop();

		synchronized(received)
		{
			received.clear();
		}
	}

	public final void disconnect()
	{
		stop();
	}

	/**
	 * A frame from this mirror's client, passed on in the app's task order.
	 */
	@Override
	public final void onFrame(Frame frame)
	{
		// Read once into a local: stop may clear bus on another thread after the check.
		EventBus target = bus;

		if(target != null)
			app.taskQueue.post(() -> target.post(frame, this));
	}

	public final void receive(Frame frame)
	{
		synchronized(received)
		{
			received.add(frame);
		}
	}

	public final void flush(FrameBuffer buffer)
	{
		synchronized(received)
		{
			for(Frame frame : received)
				buffer.add(frame);
			// Cleared under the lock, so frames that arrive meanwhile wait for the next flush and
			// are not lost.
			received.clear();
		}

		// Sent outside the lock, so receive is not held up by output.
		buffer.flush();
	}
}
