package blob.widget;

import blob.geom.Vec2;

/**
 * Finds a pinch in the touches given to it: while two pointers are down it is active and tells the
 * listener the point between them and how much their distance grew since the last drag.
 */
public final class GestureDetector {

    public interface Listener {
        void gestureStarted();

        void gestureEnded();

        boolean pinch(Vec2 center, float scale);
    }

    private final Listener listener;
    private final Vec2[] points = {null, null};
    private float distance;

    /** Whether two pointers are down. */
    public boolean active;

    public GestureDetector(Listener listener) {
        this.listener = listener;
    }

    public void touchDown(int x, int y, int pointer, int button) {
        // Only pointers 0 and 1 are tracked. Others are ignored.
        if (pointer > 1) return;
        points[pointer] = new Vec2(x, y);
        // The gesture starts each time the second of the two pointers goes down.
        if (points[0] != null && points[1] != null) {
            active = true;
            distance = distance();
            listener.gestureStarted();
        }
    }

    public void touchDragged(int x, int y, int pointer) {
        if (pointer > 1 || points[pointer] == null) return;
        points[pointer].set(x, y);
        if (!active) return;
        final float d = distance();
        // The scale is relative to the previous drag, not to the start: a distance of 100 then 110
        // gives 1.1. With a previous distance of 0 no pinch is sent. The pinch result is not used.
        if (distance > 0) listener.pinch(new Vec2((points[0].x + points[1].x) / 2, (points[0].y + points[1].y) / 2), d / distance);
        distance = d;
    }

    public void touchUp(int x, int y, int pointer, int button) {
        if (pointer > 1) return;
        points[pointer] = null;
        // Lifting either pointer ends the gesture. The other pointer stays tracked.
        if (active) {
            active = false;
            listener.gestureEnded();
        }
    }

    private float distance() {
        return (float) Math.hypot(points[0].x - points[1].x, points[0].y - points[1].y);
    }
}
