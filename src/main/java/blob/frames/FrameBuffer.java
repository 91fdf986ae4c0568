/*
 * Queues frames until flush, which hands them to the sink as one block built by the encoder;
 * frames stay queued while no sink is set.
 */
package blob.frames;

import blob.sink.FrameSink;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects frames and writes them to the sink together on flush.
 */
public final class FrameBuffer {
    public FrameSink sink;
    private final FrameEncoder encoder;
    private final List<Frame> frames = new ArrayList<>();

    public FrameBuffer(FrameEncoder encoder) {
        this.encoder = encoder;
    }

    public void add(Frame frame) {
        frames.add(frame);
    }

    public void flush() {
        // With nothing queued or no sink, flush returns and keeps the queue for a later flush.
        if (frames.isEmpty() || sink == null)
            return;
        sink.write(encoder.encode(frames));
        // Cleared only after write returns, so frames stay queued if it throws.
        frames.clear();
    }
}
