package blob.state;

import blob.connect.ConnectionParams;
import blob.consoles.ConsoleDefinition;
import blob.core.AppCore;
import blob.device.Device;
import blob.device.DeviceInfo;
import blob.consoles.DiscoveredConsole;
import blob.consoles.SearchUpdate;
import blob.discovery.SearchResult;
import blob.json.JsonNode;
import blob.lists.ObservableList;
import blob.mixer.Mixer;
import blob.mixer.MixerConnection;
import blob.net.Command;
import blob.network.AbstractConnection;
import blob.network.NetworkStatus;
import blob.netdiag.HostResolver;
import blob.config.SystemFlags;
import blob.errors.ApiException;
import blob.logging.Log;
import blob.socket.SocketFactory;
import blob.search.SearchStrategy;
import blob.transport.IoException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;

/**
 * The app's mixer search and connection: it keeps the app state, the search results and the
 * connected mixer. Connecting and the mixer model are the work of the series' family.
 */
public final class NetworkService {
    public final ObservableList<SearchResult> results = new ObservableList<>();
    private final AppCore app;
    private AbstractConnection connection;

    public NetworkService(AppCore app) {
        this.app = app;
    }

    /**
     * Searches with the series' family: each mixer it finds joins results. A family without a
     * search answers its error.
     */
    public void startSearch(ConsoleDefinition console, ConnectionParams params, Listener listener) {
        // Cleared first so mixers from an earlier search do not linger.
        results.clear();
        Events events = open(console, listener);
        // The state is SEARCHING before the connection opens, so early events see it.
        setState(AppMode.ONLINE, ConnectionPhase.SEARCHING);
        try {
            connection.openConnection();
        } catch (IoException e) {
            // Taken as an error reported during the call, so failed below answers it.
            events.onError(e.getMessage());
        }
        // Ends the call: an error kept so far is thrown here, later ones go to the listener.
        events.failed();
    }

    /**
     * Connects to the mixer at params.ip ("host" or "host:port", the family's port when none is
     * given) once HostResolver has checked the host; the mixer becomes the app's once the family
     * reports it connected. A failure the family reports while connecting is the answer.
     */
    public void connect(ConsoleDefinition console, ConnectionParams params, Listener listener) {
        // A null ip is looked up as an empty string; a failed check throws before any connection
        // opens, so the old one stays.
        HostResolver.PingResult host = resolve(params.ip == null ? "" : params.ip);
        Command target = new Command(host.address, host.port);
        Events events = open(console, listener);
        // Set before connecting, since onConnected builds the mixer's address from it.
        events.target = target;
        setState(AppMode.ONLINE, ConnectionPhase.CONNECTING);
        String warning = host.describe();
        // Host-check warnings do not stop the connect; the connection is told of them.
        if (!warning.isEmpty())
            connection.onWarning(warning);
        connection.connectTo(target);
        events.failed();
    }

    /**
     * The host check: address and port of "host[:port]", the warnings of its subnet and address
     * checks, and with the dumping switch on a ping.
     */
    private HostResolver.PingResult resolve(String hostname) {
        // Filled by whichever callback fires first; a later completion is ignored.
        CompletableFuture<Object> answer = new CompletableFuture<>();
        HostResolver resolver = new HostResolver(new HostResolver.Callback() {
            @Override
            public void onError(String msg, InetAddress address) {
                answer.complete(msg);
            }

            @Override
            public void onResult(HostResolver.PingResult pingResult) {
                answer.complete(pingResult);
            }
        }, app.network.primaryInterface);
        // The ping runs only with the dumping switch on.
        resolver.pingEnabled = SystemFlags.getBoolean("dumping", false);
        resolver.resolve(hostname);
        Object result = answer.join();
        // An error callback completes with its message, a result with the PingResult.
        if (result instanceof String)
            throw new ApiException((String) result);
        return (HostResolver.PingResult) result;
    }

    /**
     * The family's connection, made the app's, its events followed; an earlier search's
     * connection ends. A series without a transport answers so.
     */
    private Events open(ConsoleDefinition console, Listener listener) {
        // A static switch, set again on every open.
        SocketFactory.dumping = SystemFlags.getBoolean("dumping", false);
        JsonNode settings = new JsonNode();
        // The nic setting is given only when a primary interface is known.
        if (app.network.primaryInterface != null)
            settings.putString("nic", app.network.primaryInterface);
        AbstractConnection connection;
        try {
            connection = console.createConnection(settings);
        } catch (UnsupportedOperationException e) {
            // A family without a transport throws this; it becomes an ApiException with the same
            // message.
            throw new ApiException(e.getMessage());
        }
        Events events = new Events(console, connection, listener);
        // Listening starts before the connection becomes the app's, so no event of it is missed.
        connection.addListener(events);
        // The old connection is closed only once the new one exists, so a failed create leaves it
        // running.
        if (this.connection != null)
            this.connection.close();
        // From here the old connection's queued events fail their identity check and are dropped.
        this.connection = connection;
        return events;
    }

    public void startOffline(ConsoleDefinition console, int modelId, SearchStrategy strategy, Listener listener) {
        // A null address makes the session offline.
        app.mixer = withSession(console.createMixer(null, modelId), null);
        setState(AppMode.OFFLINE, ConnectionPhase.CONNECTED);
    }

    public void stop() {
        results.clear();
        // Events of the closed connection are then ignored, as it is no longer the current one.
        if (connection != null)
            connection.close();
        connection = null;
        app.mixer = null;
        setState(AppMode.IDLE, ConnectionPhase.IDLE);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Mixer<?> withSession(Mixer mixer, InetSocketAddress address) {
        // A connection the family already set is kept; a Session is added only when there is none.
        if (mixer.connection == null)
            mixer.connection = new Session(mixer, address);
        return mixer;
    }

    private void setState(AppMode mode, ConnectionPhase phase) {
        // The tree module is registered on CONNECTED and dropped on IDLE; other phases leave it as
        // it is.
        if (phase == ConnectionPhase.CONNECTED)
            blob.modules.TreeModule.register(app);
        else if (phase == ConnectionPhase.IDLE)
            blob.modules.TreeModule.unregister();
        // The service is passed along as the source of the change.
        app.appState.set(new AppState(mode, phase), this);
    }

    /**
     * Follows one connection's events on the task queue; the first error while the call that made
     * the connection runs is kept for that call's answer.
     */
    private final class Events implements blob.network.Listener {
        private final ConsoleDefinition console;
        private final AbstractConnection connection;
        private final Listener listener;
        /**
         * True while the connecting call runs; guarded by this object's lock, as errors may arrive
         * on another thread.
         */
        private boolean calling = true;
        private Command target;
        private String failure;

        Events(ConsoleDefinition console, AbstractConnection connection, Listener listener) {
            this.console = console;
            this.connection = connection;
            this.listener = listener;
        }

        /**
         * Ends the connection and answers the error the family reported during the call; the
         * listener is told of it as of a later one.
         */
        void failed() {
            synchronized (this) {
                calling = false;
            }
            // No answer when nothing failed or another connection has since replaced this one.
            if (failure == null || NetworkService.this.connection != connection)
                return;
            // Stopped first, so the state is IDLE when the caller and listener see the error.
            stop();
            listener.onError(new IOException(failure));
            throw new ApiException(failure);
        }

        @Override
        public void onConnected(Device device) {
            app.taskQueue.post(() -> {
                if (NetworkService.this.connection != connection)
                    return;
                // A device that is not a DeviceInfo is taken as the console's first model.
                int modelId = device instanceof DeviceInfo ? ((DeviceInfo) device).modelId : console.getModels().get(0).id;
                app.mixer = withSession(console.createMixer(device, modelId),
                        new InetSocketAddress(target.address, Math.max(target.port, 0)));
                setState(AppMode.ONLINE, ConnectionPhase.CONNECTED);
                listener.onStateChanged(null, null);
            });
        }

        @Override
        public void onDiscovered(Device device) {
            app.taskQueue.post(() -> {
                if (NetworkService.this.connection != connection)
                    return;
                // A discovered device must be a DeviceInfo; the cast fails otherwise.
                DeviceInfo info = (DeviceInfo) device;
                SearchResult result = new SearchResult();
                // The device name serves as both the result's name and its model.
                result.name = result.model = info.name;
                result.modelId = info.modelId;
                result.version = info.getFirmwareVersion();
                result.address = device.getCommand().address;
                results.add(result);
            });
        }

        @Override
        public void onDisconnected(Device device) {
            app.taskQueue.post(() -> {
                // Only the current connection's disconnect stops the service; replaced ones are
                // ignored.
                if (NetworkService.this.connection == connection)
                    stop();
            });
        }

        @Override
        public void onError(String message) {
            synchronized (this) {
                if (calling) {
                    // Only the first error of the call is kept; later ones during the call are
                    // dropped.
                    if (failure == null)
                        failure = message;
                    return;
                }
            }
            // After the call an error stops the service and reaches the listener, if this
            // connection is still current.
            app.taskQueue.post(() -> {
                if (NetworkService.this.connection != connection)
                    return;
                stop();
                listener.onError(new IOException(message));
            });
        }

        @Override
        public void onWarning(String message) {
            Log.warn("Network", message);
        }
    }

    /**
     * Told about a search or connection the listener started.
     */
    public interface Listener {
        void onEvent(String type, Runnable callback);

        void onStateChanged(NetworkStatus networkState, Runnable callback);

        void onConfigChanged(NetworkStatus networkState, Runnable callback);

        void onSearchUpdate(SearchUpdate update, NetworkStatus networkState);

        void onNewConsole(DiscoveredConsole console);

        void onError(IOException ex);
    }

    /**
     * The app's session with its mixer: online at an address, or offline.
     */
    private static final class Session<T> implements MixerConnection<T> {
        private final Mixer<T> mixer;
        private final InetSocketAddress address;

        Session(Mixer<T> mixer, InetSocketAddress address) {
            this.mixer = mixer;
            this.address = address;
        }

        @Override
        public Mixer<T> getMixer() {
            return mixer;
        }

        @Override
        public boolean isOffline() {
            // A null address is what marks the session offline.
            return address == null;
        }

        @Override
        public InetSocketAddress getTransport() {
            return address;
        }
    }
}
