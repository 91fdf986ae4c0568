/*
 * Walks the sorted set of top-level property categories on its own thread, sending one console
 * request per category and blocking until every request is answered before moving on. The sync
 * thread and the reply callback share pendingNames, coordinating through this object's monitor
 * with wait and notifyAll. loadKeys must fill the queue before onStart launches the thread, and
 * progress is reported on every pass. The global StoreFlags.syncing flag is raised on start and
 * cleared by finish and onStop, and a timeout fails the sync with a summary of what is still
 * outstanding.
 */
package blob.consolesync;

import blob.message.Reply;
import blob.packet.ParsedPacket;
import blob.property.Property;
import blob.protocol.Commands;
import blob.protocol.ReplyListener;
import blob.protocol.RequestSender;
import blob.store.StoreFlags;
import blob.sync.ProgressReporter;
import blob.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SyncWorker extends ProgressReporter implements ReplyListener, Runnable {
    private final RequestSender sender;
    /**
     * Categories sent but not yet answered; guarded by this object's monitor because onReply runs
     * outside the sync thread.
     */
    private final Set<String> pendingNames = new HashSet<>();
    private final List<String> queue = new ArrayList<>();
    private int totalCount;
    public SyncWorker(RequestSender sender) {
        super(20000);
        this.sender = sender;
    }
    public final void loadKeys(Map<String, Property<?>> props) {
        Set<String> categories = new HashSet<>();
        for (String name : props.keySet())
            categories.add(name.split("/", 2)[0]);
        queue.addAll(categories);
        Collections.sort(queue, (first, second) -> first.compareTo(second));
        // Fixed at load time so progress is measured against the starting count while the queue
        // shrinks.
        this.totalCount = queue.size();
    }
    @Override
    public final void onStart() {
        // A paused worker finishes at once and never starts the thread or raises the syncing flag.
        if (paused) {
            finish();
            return;
        }
        StoreFlags.syncing = true;
        new Thread(this, "sync").start();
    }
    @Override
    public final void run() {
        Iterator<String> it = queue.iterator();
        // Each pass handles at most one category, then reports progress and waits for outstanding
        // replies.
        while (running) {
            synchronized (this) {
                if (it.hasNext()) {
                    String category = it.next();
                    String command = Commands.forCategory(category);
                    // A category without a command is skipped.
                    if (command != null) {
                        syncOne(command, category);
                        // Removing from the queue drives both the progress figure and the loop's
                        // end condition.
                        it.remove();
                    } else {
                        it.remove();
                    }
                }
                reportProgress();
                // Block until the console has answered every pending request
                try {
                    if (!pendingNames.isEmpty()) {
                        // wait releases the monitor so onReply can remove the name and notify;
                        // onStop also wakes this thread.
                        wait();
                    }
                } catch (InterruptedException interruptedException) {}
                resetWatchdog();
                // The last category's reply has been waited for before finish runs.
                if (!queue.isEmpty()) continue;
                finish();
                return;
            }
        }
    }
    private void syncOne(String command, String category) {
        synchronized (this) {
            pendingNames.add(category);
        }
        sender.send(command, category);
    }
    @Override
    public final void onReply(Reply reply) {
        // Replies arriving after the worker stopped are ignored.
        if (!running) {
            return;
        }
        // The request's limiter must equal the category name added in syncOne, otherwise the name
        // stays pending and the sync thread keeps waiting.
        String category = reply.request.limiter;
        synchronized (this) {
            pendingNames.remove(category);
            notifyAll();
        }
    }
    private void reportProgress() {
        // Integer percent done; with 10 categories and 7 left this gives 30. No keys loaded counts
        // as done.
        setState(totalCount == 0 ? 100 : (totalCount - queue.size()) * 100 / totalCount);
    }
    @Override
    public final void onRawData(byte[] data, int timestamp) {}
    @Override
    public final void onValueReceived(String callbackId, Object value) {}
    @Override
    public final void onPacketParsed(Object packet) {
        ParsedPacket parsed = (ParsedPacket) packet;
    }
    @Override
    public final void onStop() {
        // Waking the sync thread keeps it from staying blocked in wait after a stop.
        StoreFlags.syncing = false;
        synchronized (this) {
            notifyAll();
        }
    }
    @Override
    public final void finish() {
        StoreFlags.syncing = false;
        super.finish();
    }
    @Override
    public final void timeout() {
        fail("Console did not reply during sync\n(" + describePending() + ")");
    }
    private String describePending() {
        String joined = Strings.join(",", pendingNames, s -> s);
        // Gives for example "pending: 3, probe: Setup": the count is categories not yet sent, the
        // list is those still awaiting a reply.
        return "pending: " + queue.size() + ", probe: " + joined;
    }
}
