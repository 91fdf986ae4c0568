package blob.webapi;

import blob.consoles.ConsoleDefinition;
import blob.core.AppCore;
import blob.dto.PresetStateDto;
import blob.mixer.Mixer;
import blob.preset.StatusInfo;
import blob.property.Property;
import blob.property.PropertyListener;
import blob.state.AppState;
import blob.state.NetworkService;

/**
 * The values routes follow while the API runs: the app state and the preset recall state are
 * taken from the app between start and stop; the current mixer follows each app state change.
 * The routes of the mixer's config changes subscribe to configChanged.
 */
public final class ServiceContext {
    /**
     * Starts from the app's state at construction, so routes see a value before start() is called.
     */
    public final Property<AppState> appState;
    public final Property<Mixer<?>> currentMixer = new Property<>(null);
    public final Property<PresetStateDto> presetState = new Property<>(new PresetStateDto(false));
    public final Property<Object> configChanged = new Property<>(null);
    public final Property<StatusInfo> lastRecallError = new Property<>(null);
    public final Connector connector = new Connector();
    private final AppCore app;
    private final PropertyListener<AppState> stateListener;
    private final PropertyListener<Boolean> recallListener;
    private final PropertyListener<StatusInfo> errorListener;

    public ServiceContext(AppCore app, HostPlatform host) {
        this.app = app;
        appState = new Property<>(app.appState.get());
        // The mixer is set before the state, so a listener on appState that reads currentMixer
        // already sees the mixer for the new state.
        stateListener = (state, source) -> {
            // currentMixer stays null until the first state change after start(), whatever
            // app.mixer holds before it.
            currentMixer.set(app.mixer, source);
            appState.set(state, source);
        };
        // Each change is wrapped in a new PresetStateDto.
        recallListener = (active, source) -> presetState.set(new PresetStateDto(active), source);
        errorListener = (error, source) -> lastRecallError.set(error, source);
    }

    public void start() {
        app.appState.observe(stateListener);
        app.presets.active.observe(recallListener);
        app.presets.lastError.observe(errorListener);
    }

    /**
     * The listeners are kept in fields so that stop() removes the same instances start() added.
     */
    public void stop() {
        app.appState.removeListener(stateListener);
        app.presets.active.removeListener(recallListener);
        app.presets.lastError.removeListener(errorListener);
    }

    /**
     * The mixer series the running search or connection is for.
     */
    public static final class Connector {
        /**
         * Volatile, so a thread reading getAttached() sees the latest attach() made on another
         * thread.
         */
        private volatile ConsoleDefinition attached;

        public void attach(ConsoleDefinition console, NetworkService.Listener listener) {
            attached = console;
        }

        public ConsoleDefinition getAttached() {
            return attached;
        }
    }
}
