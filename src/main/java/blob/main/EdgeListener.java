package blob.main;

/**
 * Callback for edge changes on a resizable view.
 */
public interface EdgeListener {
    void onEdgeUpdated(ResizableView view, boolean isX);

    void onEdgeIndexed(int edge, ResizableView view);
}
