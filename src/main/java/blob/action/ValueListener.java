package blob.action;

/**
 * Told of an action's value while it loads: each value, a reset, and once the value is there
 * (or waiting for it is over).
 */
public interface ValueListener {
    void onValue(Object value, int lane, boolean fromClientSync);

    void onReset();

    /**
     * Action.startLoading passes true right after attaching.
     */
    void applyValue(boolean waitingTimedOut);
}
