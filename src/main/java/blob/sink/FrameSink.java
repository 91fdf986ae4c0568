package blob.sink;

/**
 * Where encoded frames go.
 */
public interface FrameSink {
    void write(byte[] bytes);
}
