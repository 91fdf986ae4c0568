package blob.levels;

/**
 * Something that may have meter levels.
 */
public interface LevelSource {
    boolean hasLevels();
}
