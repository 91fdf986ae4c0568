package blob.main;

/**
 * Callback for the selection of resizable views and the menu actions chosen for them.
 */
public interface SelectionListener {
    void onSelectionChanged(ResizableView view, boolean isGroup);

    void onItemAction(int action, ResizableView view);
}
