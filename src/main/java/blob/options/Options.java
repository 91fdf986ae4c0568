package blob.options;

/**
 * Option set a platform creates for the app.
 */
public final class Options
{
}
