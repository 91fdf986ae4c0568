package blob.async;

/**
 * Work handed back to the caller, done when the caller runs it.
 */
public final class Promise<T> {
    private final Runnable work;

    public Promise(Runnable work) {
        this.work = work;
    }

    public static <T> Promise<T> resolved(T value) {
        return new Promise<>(() -> { });
    }

    /**
     * The work runs on the caller's thread, once per call.
     */
    public void run() {
        work.run();
    }
}
