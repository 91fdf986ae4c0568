package blob.devson;

/**
 * An entry of the legacy tree format: an {@link AbstractObject} or a {@link DevsonArray}.
 */
public abstract class AbstractDevsonEntry {
}
