package blob.errors;

/**
 * A config that cannot be read or applied.
 */
public class ConfigException extends RuntimeException {
    /**
     * Unchecked, unlike blob.error.ConfigException, and it may carry no message.
     */
    public ConfigException() {
    }

    public ConfigException(String message) {
        super(message);
    }
}
