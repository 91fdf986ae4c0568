/*
 * Checks that EventLog keeps at most 500 entries: after 501 adds, e0 has been dropped and e1
 * through e500 remain in insertion order.
 */
package blob.log;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EventLogTest {

    @Test void keepsTheNewest500EntriesOldestFirst() {
        final EventLog log = new EventLog();
        for (int i = 0; i < 501; i++) log.add("e" + i);
        assertEquals(500, log.entries.size());
        assertEquals("e1", log.entries.getFirst().message);
        assertEquals("e500", log.entries.getLast().message);
    }
}
