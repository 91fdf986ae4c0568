package blob.layout;

/**
 * The control surface of a device type.
 */
public abstract class Layout {
}
