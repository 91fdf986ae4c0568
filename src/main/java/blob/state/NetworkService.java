package blob.state;

import blob.connect.ConnectionParams;
import blob.consoles.ConsoleDefinition;
import blob.consoles.DiscoveredConsole;
import blob.consoles.SearchUpdate;
import blob.discovery.SearchResult;
import blob.lists.ObservableList;
import blob.network.NetworkStatus;
import blob.property.Property;
import blob.search.SearchStrategy;

import java.io.IOException;

/**
 * The app's mixer search and connection: it keeps the app state and the search results. Finding
 * and connecting mixers is the work of the mixer families, none of which is in the build yet.
 */
public final class NetworkService {
    public final ObservableList<SearchResult> results = new ObservableList<>();
    private final Property<AppState> state;

    public NetworkService(Property<AppState> state) {
        this.state = state;
    }

    public void startSearch(ConsoleDefinition console, ConnectionParams params, Listener listener) {
        results.clear();
        state.set(new AppState(AppMode.ONLINE, ConnectionPhase.SEARCHING), this);
    }

    public void connect(ConsoleDefinition console, ConnectionParams params, Listener listener) {
        state.set(new AppState(AppMode.ONLINE, ConnectionPhase.CONNECTING), this);
    }

    public void startOffline(ConsoleDefinition console, int modelId, SearchStrategy strategy, Listener listener) {
        state.set(new AppState(AppMode.OFFLINE, ConnectionPhase.CONNECTING), this);
    }

    public void stop() {
        results.clear();
        state.set(new AppState(AppMode.IDLE, ConnectionPhase.IDLE), this);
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
}
