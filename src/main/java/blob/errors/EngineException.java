package blob.errors;

/**
 * An engine could not start.
 */
public class EngineException extends RuntimeException {
}
