/*
 * On each timer timeout, passes the frame buffer to the console mirror's flush. The buffer's
 * encoded frames go to whatever sink setOutput installed.
 */
package blob.app;

import blob.frames.FrameBuffer;
import blob.frames.FrameEncoder;
import blob.sink.FrameSink;
import blob.timer.TimeoutListener;
import blob.timer.TimeoutTimer;

public final class Heartbeat implements TimeoutListener
{
	final TimeoutTimer timer;
	private final FrameBuffer buffer;
	private final ConsoleMirror handler;


	public Heartbeat(ConsoleMirror _handler)
	{
		buffer = new FrameBuffer(new FrameEncoder());
		handler = _handler;

		timer = new TimeoutTimer(50);
		timer.listener = this;
	}


	public final void setOutput(FrameSink sink)
	{
		buffer.sink = sink;
	}


	@Override
	public final void timeout()
	{
		handler.flush(buffer);
	}
}
