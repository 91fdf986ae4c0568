package blob.gesture;

import blob.ui.LongClickListener;

import com.badlogic.gdx.utils.Timer;

/** Tells its listener, on the render thread, when a press is held long enough without being ended or cancelled. */
public final class LongPressTracker {

    /** Seconds a press is held to count as a long press. */
    static final float DELAY = 0.5f;

    private final LongClickListener listener;

    private Timer.Task pending;

    boolean fired;

    public LongPressTracker(LongClickListener listener) {
        this.listener = listener;
    }

    public void begin() {
        // A new press first drops any pending timer, so only the latest press can fire.
        cancel();
        fired = false;
        // The task runs on the render thread; ClickTracker reads fired when the press ends.
        pending = Timer.schedule(new Timer.Task() {
            @Override public void run() {
                pending = null;
                fired = true;
                listener.onLongClick(0);
            }
        }, DELAY);
    }

    public void end() {
        cancel();
    }

    public void cancel() {
        if (pending != null) pending.cancel();
        pending = null;
    }
}
