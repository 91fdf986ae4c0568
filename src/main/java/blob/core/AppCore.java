package blob.core;

import blob.binding.Binding;
import blob.channel.Channel;
import blob.connection.ConnectionEvents;
import blob.consoles.ConsoleDefinition;
import blob.consoles.ConsoleRegistry;
import blob.dca.DcaManager;
import blob.events.MessageBus;
import blob.layout.ChannelLayout;
import blob.log.EventLog;
import blob.logging.Log;
import blob.mixer.Mixer;
import blob.property.Property;
import blob.recall.PresetRecall;
import blob.rf.RfManager;
import blob.settings.NetworkSettings;
import blob.state.AppMode;
import blob.state.AppState;
import blob.state.ConnectionPhase;
import blob.state.NetworkService;
import blob.task.TaskQueue;

/**
 * The app as the web API sees it: its services, its state and the connected mixer, whose parts
 * are null (mixer, dcas) or empty (channels) while none is connected. The app saves its settings
 * itself.
 */
public abstract class AppCore {
    public final TaskQueue taskQueue = new TaskQueue();
    public final MessageBus events = new MessageBus();
    /** Told each time a mixer connects. */
    public final ConnectionEvents connection = new ConnectionEvents();
    /**
     * Starts idle in both mode and phase.
     */
    public final Property<AppState> appState = new Property<>(new AppState(AppMode.IDLE, ConnectionPhase.IDLE));
    public final NetworkService search = new NetworkService(this);
    public final PresetRecall presets = new PresetRecall(taskQueue);
    public final RfManager rf = new RfManager();
    public final NetworkSettings network = new NetworkSettings();
    /**
     * The same log that Log.events holds, not a log of its own.
     */
    public final EventLog eventLog = Log.events;
    public final Selection selection = new Selection();
    /**
     * Volatile because other threads read the connected mixer; null while none is connected.
     */
    public volatile Mixer<?> mixer;
    public volatile DcaManager dcas;
    /**
     * Starts empty rather than null, so readers need no null check before a mixer connects.
     */
    public volatile ChannelLayout channels = new ChannelLayout(new Channel[0], new Binding[0]);

    public ConsoleDefinition findConsole(int consoleId) {
        // Null for an id the registry does not have.
        return ConsoleRegistry.getInstance().find(consoleId);
    }

    public abstract void saveSettings();
}
