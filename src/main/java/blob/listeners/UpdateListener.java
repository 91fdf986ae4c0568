package blob.listeners;

/**
 * Told when something it watches has changed.
 */
public interface UpdateListener {
    void onChanged();
}
