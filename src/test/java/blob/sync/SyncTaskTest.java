/*
 * Checks that SyncTask hands out pending keys in batches while keeping at most maxActive requests
 * outstanding. It must end with progress 100 and finished, also when there is nothing to sync.
 * Task answers every key of a batch from its single console thread through onResponse and records
 * active.size() at each batch.
 */
package blob.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.property.Property;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;

class SyncTaskTest {
    /** Answers every requested key from another thread and notes how many were outstanding. */
    static final class Task extends SyncTask {
        final ExecutorService console = Executors.newSingleThreadExecutor();
        final List<Integer> outstanding = new ArrayList<>();

        Task(int maxActive) {
            super(5000, maxActive);
        }

        @Override
        protected void onBatch(List<String> batch) {
            // active.size() is read under the task's lock because responses for earlier keys
            // arrive on the console thread meanwhile.
            synchronized (this) {
                outstanding.add(active.size());
            }
            for (String key : batch) console.execute(() -> onResponse(new Property<>(key, 0)));
        }
    }

    static String run(Task task, int keys) throws Exception {
        Map<String, Property<?>> items = new LinkedHashMap<>();
        for (int n = 0; n < keys; n++) items.put("ch." + n, new Property<>("ch." + n, 0));
        task.setPending(items);
        ProgressReporterTest.Events events = new ProgressReporterTest.Events();
        task.addListener(events);
        task.start(false);
        String last = null;
        String e = events.next();
        // Keeps the last event before "finished", or before 5 s pass with none, giving a result
        // such as "progress 100, finished".
        for (; e != null && !e.equals("finished"); e = events.next()) last = e;
        task.console.shutdown();
        return last + ", " + e;
    }

    @Test
    void keepsAtMostMaxActiveOutstandingAndEndsAtHundred() throws Exception {
        Task task = new Task(3);
        assertEquals("progress 100, finished", run(task, 20));
        assertTrue(task.outstanding.stream().allMatch(n -> n <= 3), task.outstanding.toString());
        // Reaching 3 shows the limit is filled, not just respected.
        assertTrue(task.outstanding.contains(3));
    }

    @Test
    void nothingToSyncFinishesAtHundred() throws Exception {
        assertEquals("progress 100, finished", run(new Task(3), 0));
    }
}
