package blob.session;

import blob.app.AppContext;
import blob.state.AppState;

/**
 * The app's session as a page opened in the window sees it: its state at the time.
 */
public final class Session {
	public final AppState state;

	public Session(AppContext context) {
		state = context.environment.getApp().appState.get();
	}
}
