package blob.dispatch;

import blob.links.LinkSupport;
import blob.logging.Log;
import blob.packets.TextMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The text messages between a mixer model's parts and the mixer, by channel name. The Qu protocol
 * of this program has no frame for them, so what is sent goes to the event log.
 */
public final class Dispatcher {
    /**
     * Copy-on-write, so handlers can be added while another thread walks the list.
     */
    private final List<LinkSupport.RouteHandler> handlers = new CopyOnWriteArrayList<>();

    public void addHandler(LinkSupport.RouteHandler handler) {
        handlers.add(handler);
    }

    public void send(String channel, TextMessage message) {
        // Handlers are not called here. The log line is the channel and the text, joined by a
        // space.
        Log.info("Dispatcher", channel + " " + message.text);
    }
}
