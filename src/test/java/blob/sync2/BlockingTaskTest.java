/*
 * Checks that BlockingTask.await returns once the wrapped executable has run on another thread and
 * rethrows what it threw: an IoException with its message, a JsonException, or an unchecked
 * exception.
 */
package blob.sync2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import blob.json.JsonException;
import blob.transport.IoException;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class BlockingTaskTest {
    static BlockingTask runOnThread(BlockingTask.Executable exec) {
        BlockingTask task = new BlockingTask(exec);
        new Thread(task).start();
        return task;
    }

    @Test
    void awaitReturnsAfterTheTaskAndRethrowsItsFailure() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        runOnThread(runs::incrementAndGet).await();
        assertEquals(1, runs.get());

        assertEquals("gone", assertThrows(IoException.class,
                () -> runOnThread(() -> { throw new IoException("gone"); }).await()).getMessage());
        assertThrows(JsonException.class, () -> runOnThread(() -> { throw new JsonException("bad"); }).await());
        // An unchecked failure also ends the wait and reaches the waiter.
        BlockingTask failing = runOnThread(() -> { throw new IllegalStateException(); });
        // The preemptive timeout ends the test after 5 s should the waiter never wake; the
        // IllegalStateException passes out through it.
        assertThrows(IllegalStateException.class, () -> assertTimeoutPreemptively(Duration.ofSeconds(5), failing::await));
    }
}
