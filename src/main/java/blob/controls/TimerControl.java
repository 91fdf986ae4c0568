package blob.controls;

/**
 * A source's timer.
 */
public class TimerControl {
}
