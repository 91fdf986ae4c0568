package blob.security;

/**
 * An engine's security checks.
 */
public interface SecurityProvider {
}
