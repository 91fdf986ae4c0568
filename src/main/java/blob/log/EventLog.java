package blob.log;

import java.util.LinkedList;

/** What the program logged while it runs, oldest first; past {@link #CAPACITY} entries the oldest go. */
public final class EventLog {

    private static final int CAPACITY = 500;

    public final LinkedList<Entry> entries = new LinkedList<>();

    /**
     * Synchronized, so two threads cannot both pass the size check and leave 501 entries.
     */
    public synchronized void add(String message) {
        entries.add(new Entry(System.currentTimeMillis(), message));
        // Adding the 501st entry drops the oldest, so at most 500 remain.
        if (entries.size() > CAPACITY) entries.removeFirst();
    }

    public static final class Entry {
        /** Milliseconds since the epoch. */
        public final long time;
        public final String message;

        Entry(long time, String message) {
            this.time = time;
            this.message = message;
        }
    }
}
