package blob.state;

import blob.app.AppDefinition;

/**
 * The mixer the program is connected to, if any.
 */
public final class MixerState {

	/** App of the connected mixer's family, null while no mixer is connected */
	public final AppDefinition app;

	public MixerState(AppDefinition app) {
		this.app = app;
	}

	public boolean isConnected() {
		// Connected means only that an app is set; nothing else is checked.
		return app != null;
	}

}
