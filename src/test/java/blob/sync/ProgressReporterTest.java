/*
 * Checks that a ProgressReporter whose start and stop hooks do nothing, so no reply ever comes,
 * reports progress 0, then the error "Console did not reply", and is no longer running. Events
 * records each listener call as a string in a queue that other threads can fill and the test
 * thread drains.
 */
package blob.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ProgressReporterTest {
    static final class Events implements SyncListener {
        final BlockingQueue<String> seen = new LinkedBlockingQueue<>();

        @Override
        public void onProgress(int progress) {
            seen.add("progress " + progress);
        }

        @Override
        public void onFinished() {
            seen.add("finished");
        }

        @Override
        public void onError(String msg) {
            seen.add("error " + msg);
        }

        String next() throws InterruptedException {
            // Waits up to 5 s and returns null when nothing arrives, so a missing event fails an
            // assertion instead of hanging.
            return seen.poll(5, TimeUnit.SECONDS);
        }
    }

    @Test
    void aConsoleThatNeverRepliesIsReportedAsTimeout() throws Exception {
        Events events = new Events();
        ProgressReporter op = new ProgressReporter(100) {
            @Override
            protected void onStart() {
            }

            @Override
            protected void onStop() {
            }
        };
        op.addListener(events);
        op.start(true);
        assertEquals("progress 0", events.next());
        assertEquals("error Console did not reply", events.next());
        assertEquals(false, op.isRunning());
    }
}
