package blob.frames;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Writes frames one after another in their wire form.
 */
public final class FrameEncoder {
    public byte[] encode(List<Frame> frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Frame frame : frames)
            out.writeBytes(frame.toBytes());
        return out.toByteArray();
    }
}
