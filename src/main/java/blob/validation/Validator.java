package blob.validation;

/**
 * Tells whether a value may be set.
 */
@FunctionalInterface
public interface Validator {
    /**
     * Gets the raw value of any type; false refuses it.
     */
    boolean accept(Object value);
}
