package blob.files;

/**
 * Reads and writes a plugin's files.
 */
public abstract class FileCodec {
}
