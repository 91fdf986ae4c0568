package blob.storage;

/**
 * The app's file storage.
 */
public final class Storage
{
}
