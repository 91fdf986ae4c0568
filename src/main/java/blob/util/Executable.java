package blob.util;

/**
 * Work run again and again, such as on each tick.
 */
public interface Executable {
    void exec();
}
