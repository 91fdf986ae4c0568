package blob.common;

/** Something a grip moves: pressing the grip activates it, dragging moves it. */
public interface Draggable {

    /**
     * Called on pressing the grip, before any onTouchDragged.
     */
    void activate();

    void onTouchDragged(float x, float y);
}
