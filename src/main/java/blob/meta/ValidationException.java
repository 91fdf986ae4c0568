package blob.meta;

/**
 * A config failed its checks.
 */
public class ValidationException extends blob.errors.ConfigException {
}
