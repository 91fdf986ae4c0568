package blob.meter;

/**
 * A meter source of a mixer model; the one created last is the current one, which the session of
 * the model feeds.
 */
public abstract class AbstractMeterSource implements MeterSource {
    /**
     * Volatile, so a source created on one thread is seen by readers on other threads.
     */
    private static volatile AbstractMeterSource current;

    protected AbstractMeterSource() {
        // Set in the constructor, so a subclass becomes current before its own fields are set.
        current = this;
    }

    public static AbstractMeterSource current() {
        return current;
    }

    /**
     * Called once a frame of levels is stored in the strips; a source with nothing to prepare for
     * its readers leaves it empty.
     */
    protected void initialize() {
    }
}
