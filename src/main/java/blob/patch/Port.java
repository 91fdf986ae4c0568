package blob.patch;

/**
 * A port of a mixer that can be patched.
 */
public interface Port {
}
