/*
 * Drives a SyncWorker through a sender that answers each command with a reply on a thread of its
 * own. It checks which category commands go out, that the listener hears of the end, and that the
 * shared StoreFlags.syncing flag is true while sending and false afterwards.
 */
package blob.consolesync;

import static org.junit.jupiter.api.Assertions.assertEquals;

import blob.message.Reply;
import blob.property.Property;
import blob.store.StoreFlags;
import blob.sync.SyncListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class SyncWorkerTest {
    @Test
    void syncsEachCategoryOnceAndSkipsOneWithoutCommand() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        // A one-element array lets the sender lambda reach the worker it is being passed to, which
        // is not yet assigned when the lambda is made.
        SyncWorker[] worker = new SyncWorker[1];
        worker[0] = new SyncWorker((command, category) -> {
            // Records the flag as it stands while sending; the expected list needs it true for
            // each command.
            sent.add(command + " " + StoreFlags.syncing);
            Reply reply = new Reply();
            reply.request = new Reply.Request();
            reply.request.limiter = category;
            // The reply goes back on a fresh thread, so onReply does not run inside the send
            // callback.
            new Thread(() -> worker[0].onReply(reply)).start();
        });
        BlockingQueue<String> done = new LinkedBlockingQueue<>();
        worker[0].addListener(new SyncListener() {
            public void onProgress(int progress) {}
            public void onFinished() { done.add("finished"); }
            public void onError(String msg) { done.add(msg); }
        });
        // Two Setup keys, one Processing key and one Volatile key: the expected sends hold one
        // command each for Processing and Setup, in that order, and none for Volatile.
        worker[0].loadKeys(Map.of("Setup/Cue/Mode", new Property<>("Setup/Cue/Mode", 0),
                "Setup/Oscillator/Level", new Property<>("Setup/Oscillator/Level", 0),
                "Volatile/Oscillator/On", new Property<>("Volatile/Oscillator/On", false),
                "Processing/Slot/InputPort,1/HeadAmp/Gain", new Property<>("x", 0)));
        worker[0].start(false);
        assertEquals("finished", done.poll(5, TimeUnit.SECONDS));
        assertEquals(List.of("Processing true", "Setup true"), sent);
        assertEquals(false, StoreFlags.syncing);
    }

    @Test
    void noKeysFinishesAtOnceAndClearsTheSyncingFlag() throws Exception {
        SyncWorker worker = new SyncWorker((command, category) -> {});
        BlockingQueue<String> done = new LinkedBlockingQueue<>();
        worker.addListener(new SyncListener() {
            public void onProgress(int progress) { done.add("progress " + progress); }
            public void onFinished() { done.add("finished"); }
            public void onError(String msg) { done.add(msg); }
        });
        worker.loadKeys(Map.of());
        worker.start(false);
        // With no keys the worker still reports progress 100 before finished.
        assertEquals("progress 100", done.poll(5, TimeUnit.SECONDS));
        assertEquals("finished", done.poll(5, TimeUnit.SECONDS));
        assertEquals(false, StoreFlags.syncing);
    }
}
