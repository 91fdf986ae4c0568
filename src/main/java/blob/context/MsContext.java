package blob.context;

import blob.app.MsApp;
import blob.connection.StateTransition;
import blob.core.BaseContext;
import blob.events.MessageBus;
import blob.globals.Globals;
import blob.license.FileLicenseManager;
import blob.platform.Platform;
import blob.property.PropertyListener;
import blob.services.MsServices;
import blob.state.AppState;
import blob.state.ConnectionPhase;
import blob.state.MixerState;
import blob.storage.StorageLocator;

import java.io.File;

/**
 * The context of the mixer remote control application. It follows the app state and hands each
 * change to {@link #onStateChanged}, and takes the events it subscribes to on the message bus.
 */
public abstract class MsContext extends BaseContext<MsServices> implements MessageBus.Listener {

	/** The application, set when it is made */
	public MsApp app;

	/**
	 * The phase last seen, which starts IDLE; the listener below keeps it current.
	 */
	private ConnectionPhase phase = ConnectionPhase.IDLE;

	private final PropertyListener<AppState> stateListener = (state, source) -> {
		// The transition is built before phase is updated, so it holds the old and the new phase.
		// A state with an unchanged phase still gives a transition, from that phase to itself.
		StateTransition transition = new StateTransition(phase, state.phase);
		phase = state.phase;
		onStateChanged(transition, source);
	};

	/**
	 * The platform's configuration directory is where the app keeps its data, network dumps
	 * included.
	 */
	protected MsContext(Platform platform) {
		// Globals.paths must be set first, because rootDir is made from its path.
		Globals.paths = platform.createConfigInfo();
		StorageLocator.rootDir = new File(Globals.paths.path);
	}

	/** Whether the app may be used: licensed for the connected mixer, or about to reconnect */
	public abstract boolean isActive();

	public abstract boolean isAvailable();

	/** Called when the connected mixer changes */
	public abstract void onStateChange(MixerState state);

	/** Whether something runs that exiting would break off */
	public abstract boolean isRunning();

	public abstract String getConsoleName();

	public abstract String getLocalIp();

	public abstract void onStateChanged(StateTransition transition, Object source);

	public abstract FileLicenseManager getApiService();

	/** Nothing of its own to start; subclasses start their services. */
	@Override
	public void start() {
	}

	public void registerListeners() {
		// app must be set before this runs; the listener added is the same instance that
		// unregisterListeners removes.
		app.getServices().appState.addListener(stateListener);
	}

	public void unregisterListeners() {
		app.getServices().appState.removeListener(stateListener);
	}

	/** Subscribes to no event itself; subclasses take theirs. */
	@Override
	public void onEvent(int event, Object value, Object source) {
	}
}
