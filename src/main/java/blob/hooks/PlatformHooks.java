package blob.hooks;

/**
 * Platform-specific callbacks a platform may offer; the desktop offers none.
 */
public interface PlatformHooks
{
}
