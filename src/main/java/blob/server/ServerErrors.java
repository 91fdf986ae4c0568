/*
 * Reporter keeps the throwable it was made with; report hands that stored throwable to the
 * subclass's reportError.
 */
package blob.server;

public final class ServerErrors {
    /**
     * Reports one unhandled request error.
     */
    public abstract static class Reporter {
        private final Throwable throwable;

        protected Reporter(Throwable throwable) {
            this.throwable = throwable;
        }

        public abstract void reportError(Throwable throwable);

        public final void report() {
            reportError(throwable);
        }
    }
}
