package blob.gesture;

import blob.ui.ActionListener;
import blob.ui.ClickListener;
import blob.ui.LongClickListener;

/**
 * Turns a press and its release into a click, a double click (an action) or, when held, a long click.
 * A cancelled press gives none of them.
 */
public final class ClickTracker {

    /** Milliseconds within which a second click makes a double click. */
    static final long DOUBLE_CLICK = 300;

    private final ClickListener click;
    private final ActionListener<Object> action;
    private final LongPressTracker longPress;

    private int pointer = -1;
    private long lastClick;

    public ClickTracker(ClickListener click, ActionListener<Object> action, LongClickListener longClick) {
        this.click = click;
        this.action = action;
        // The long click reports the pointer held at that moment, because it fires while the press
        // is still down.
        longPress = new LongPressTracker(index -> longClick.onLongClick(pointer));
    }

    public void begin(int pointer) {
        this.pointer = pointer;
        longPress.begin();
    }

    public void end() {
        // An end with no press, or one after cancel, does nothing.
        if (pointer < 0) return;
        longPress.end();
        final int p = pointer;
        pointer = -1;
        // A press that already gave a long click gives no click.
        if (longPress.fired) return;
        final long now = System.currentTimeMillis();
        if (now - lastClick <= DOUBLE_CLICK) {
            // Reset to 0, so a third quick click is a single click again, not a second double.
            lastClick = 0;
            action.onAction(p, null);
        } else {
            lastClick = now;
            click.onClick(p);
        }
    }

    public void cancel() {
        longPress.cancel();
        pointer = -1;
    }
}
