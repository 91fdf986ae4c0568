package blob.levels;

/**
 * What the codec's factory registered under id 3 makes.
 */
public final class MultiLevelPropertyInt {
}
