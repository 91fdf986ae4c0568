package blob.routing;

/**
 * A run of channels of one kind on a mixer.
 */
public class ChannelRange {
    public int count;
    public boolean stereo;
}
