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
import blob.search.SearchStrategy;
import blob.transport.IoException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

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

    public void startSearch(ConsoleDefinition console, ConnectionParams params, Listener listener) {
        results.clear();
        setState(AppMode.ONLINE, ConnectionPhase.SEARCHING);
    }

    /**
     * Connects to the mixer at params.ip ("host" or "host:port", the family's port when none is
     * given); the mixer becomes the app's once the family reports it connected.
     */
    public void connect(ConsoleDefinition console, ConnectionParams params, Listener listener) throws IoException {
        String host = params.ip;
        int port = -1;
        int colon = host.lastIndexOf(':');
        if (colon > 0 && host.indexOf(':') == colon) {
            port = Integer.parseInt(host.substring(colon + 1));
            host = host.substring(0, colon);
        }
        Command target;
        try {
            target = new Command(InetAddress.getByName(host), port);
        } catch (UnknownHostException e) {
            throw new IoException("Unknown host: " + host);
        }
        JsonNode settings = new JsonNode();
        if (app.network.primaryInterface != null)
            settings.putString("nic", app.network.primaryInterface);
        AbstractConnection connection = console.createConnection(settings);
        connection.addListener(new blob.network.Listener() {
            @Override
            public void onConnected(Device device) {
                app.taskQueue.post(() -> {
                    if (NetworkService.this.connection != connection)
                        return;
                    int modelId = device instanceof DeviceInfo ? ((DeviceInfo) device).modelId : console.getModels().get(0).id;
                    app.mixer = withSession(console.createMixer(device, modelId),
                            new InetSocketAddress(target.address, Math.max(target.port, 0)));
                    setState(AppMode.ONLINE, ConnectionPhase.CONNECTED);
                    listener.onStateChanged(null, null);
                });
            }

            @Override
            public void onDisconnected(Device device) {
                app.taskQueue.post(() -> {
                    if (NetworkService.this.connection == connection)
                        stop();
                });
            }

            @Override
            public void onError(String message) {
                app.taskQueue.post(() -> {
                    if (NetworkService.this.connection != connection)
                        return;
                    stop();
                    listener.onError(new IOException(message));
                });
            }

            @Override
            public void onWarning(String message) {
            }
        });
        this.connection = connection;
        setState(AppMode.ONLINE, ConnectionPhase.CONNECTING);
        connection.connectTo(target);
    }

    public void startOffline(ConsoleDefinition console, int modelId, SearchStrategy strategy, Listener listener) {
        app.mixer = withSession(console.createMixer(null, modelId), null);
        setState(AppMode.OFFLINE, ConnectionPhase.CONNECTED);
    }

    public void stop() {
        results.clear();
        if (connection != null)
            connection.close();
        connection = null;
        app.mixer = null;
        setState(AppMode.IDLE, ConnectionPhase.IDLE);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Mixer<?> withSession(Mixer mixer, InetSocketAddress address) {
        if (mixer.connection == null)
            mixer.connection = new Session(mixer, address);
        return mixer;
    }

    private void setState(AppMode mode, ConnectionPhase phase) {
        if (phase == ConnectionPhase.CONNECTED)
            blob.modules.TreeModule.register(app);
        else if (phase == ConnectionPhase.IDLE)
            blob.modules.TreeModule.unregister();
        app.appState.set(new AppState(mode, phase), this);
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
            return address == null;
        }

        @Override
        public InetSocketAddress getTransport() {
            return address;
        }
    }
}
