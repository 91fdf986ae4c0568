package blob.ui;

import blob.app.AppContext;
import blob.core.AppCore;

/** The app a user interface belongs to, reached from its context. */
public final class AppState {

    public final AppCore app;

    public AppState(AppContext context) {
        // Read once here, so a later change of the environment's app is not seen.
        app = context.environment.getApp();
    }
}
