/*
 * Keeps one client's subscriptions to an event router. Each data path gets a listener that
 * forwards changes to the sink, with the node's default-property value. Meter subscriptions share
 * one timer whose ticks resolve their targets through the current router and send encoded
 * messages. subscribe does nothing until attach has set a router, and attach first drops every
 * existing subscription. Metering reads the outer router field, so after a new attach later meter
 * ticks resolve through the new router.
 */
package blob.subscriptions;

import blob.console.ConsoleSink;
import blob.datamodel.EventRouter;
import blob.datamodel.Node;
import blob.datamodel.RouteListener;
import blob.json.Encoder;
import blob.json.JsonException;
import blob.logging.Log;
import blob.metering.MeteringSubscription;
import blob.mixer.Mixer;
import blob.property.Property;
import blob.timer.TimeoutTimer;
import blob.websocket.OutgoingMessage;

import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A client's subscriptions to the data tree of the connected mixer: value changes go to the sink
 * as they happen, meter values at the client's interval.
 */
public final class ConsoleSubscriber {
    public final Metering metering = new Metering();
    private final ConsoleSink sink;
    /**
     * One listener per path, so unsubscribe can hand the router the same instance it was given.
     */
    private final Map<String, RouteListener> data = new ConcurrentHashMap<>();
    private volatile EventRouter router;

    public ConsoleSubscriber(ConsoleSink sink) {
        this.sink = sink;
    }

    public void attach(EventRouter router, Mixer<?> mixer) {
        stop();
        this.router = router;
    }

    public void subscribe(String path, String format) {
        // A null node sends null for both format and value, with the change flag still passed
        // through.
        RouteListener listener = (node, changed, source) -> sink.sendData(changed, node == null ? null : format,
                node == null ? null : value(node));
        // putIfAbsent keeps a repeated subscribe to one path from adding a second listener; with
        // no router nothing is stored, so a subscribe made before attach is lost.
        if (router != null && data.putIfAbsent(path, listener) == null)
            router.subscribe(listener, path);
    }

    public void unsubscribe(String path) {
        RouteListener listener = data.remove(path);
        if (listener != null && router != null)
            router.unsubscribe(listener, path);
    }

    public void stop() {
        // Removing keys during this loop is allowed, because ConcurrentHashMap iterators are
        // weakly consistent.
        for (String path : data.keySet())
            unsubscribe(path);
        metering.stop();
    }

    private static Object value(Node node) {
        Property<Object> property = node.getDefaultProperty();
        return property == null ? null : property.get();
    }

    /**
     * The client's meter subscriptions by id; one interval, the last one set, serves them all.
     */
    public final class Metering {
        private final Map<Integer, MeteringSubscription> subscriptions = new ConcurrentHashMap<>();
        private TimeoutTimer timer;

        public synchronized void subscribe(MeteringSubscription subscription) {
            subscriptions.put(subscription.id, subscription);
            if (timer != null)
                timer.stop();
            // Each subscribe replaces the timer with one at the newest subscription's interval, so
            // every earlier subscription is then sent at that rate.
            timer = new TimeoutTimer(subscription.getInterval());
            timer.listener = this::send;
            timer.start();
        }

        public synchronized void unsubscribe(int id) {
            subscriptions.remove(id);
            // Only removing the last id stops the timer; an unknown id leaves a non-empty set
            // running.
            if (subscriptions.isEmpty())
                stop();
        }

        synchronized void stop() {
            subscriptions.clear();
            if (timer != null)
                timer.stop();
            timer = null;
        }

        private void send() {
            EventRouter source = router;
            if (source == null)
                return;
            for (MeteringSubscription subscription : subscriptions.values()) {
                float[] values = new float[subscription.targets.size()];
                for (int i = 0; i < values.length; i++) {
                    Node node = source.resolve(subscription.targets.get(i));
                    Object value = node == null ? null : value(node);
                    // A missing node or a non-numeric value is sent as 0.
                    values[i] = value instanceof Number ? ((Number) value).floatValue() : 0;
                }
                OutgoingMessage message = new OutgoingMessage();
                message.path = subscription.address;
                message.body = subscription.binary ? binary(values) : values;
                try {
                    sink.send(Encoder.encode(message, true));
                } catch (JsonException e) {
                    Log.warn("ConsoleSubscriber", "Could not send meters: " + e.getMessage());
                }
            }
        }

        /**
         * Values as int16 fixed point (factor 100), big endian, in unpadded base64.
         */
        private String binary(float[] values) {
            // Two bytes per value; for example two values make 4 bytes and 6 unpadded base64
            // characters.
            ByteBuffer bytes = ByteBuffer.allocate(values.length * 2);
            for (float value : values)
                bytes.putShort((short) Math.round(value * 100));
            return Base64.getEncoder().withoutPadding().encodeToString(bytes.array());
        }
    }
}
