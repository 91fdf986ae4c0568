package blob.mix;

/**
 * Something a track's sends can mix into, such as a bus channel.
 */
public interface MixTarget {
}
