package blob.scales;

/**
 * A scale of a renderer.
 */
public interface ScaleBase {
}
