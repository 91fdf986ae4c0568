package blob.action;

/**
 * Told when an action's value or selection changes.
 */
public interface ActionObserver {
    /**
     * Action.update always passes false for fromClientSync.
     */
    void valueChanged(Object source, int lane, boolean fromClientSync);

    void refresh();

    void selectionChanged(boolean active);
}
