package blob.value;

/**
 * The value of a mixer input port.
 */
public interface PortValue {
}
