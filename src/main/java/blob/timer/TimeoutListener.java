/*
 * Callback that TimeoutTimer calls each period; TimedTask also signals its owner through it.
 */
package blob.timer;

public interface TimeoutListener {
    void timeout();
}
