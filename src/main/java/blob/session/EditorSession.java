package blob.session;

import blob.app.AppContext;
import blob.app.Application;
import blob.services.MsServices;

/** What the layout editor works with: the application whose resources the items are read with. */
public final class EditorSession {
    public final Application assets;

    public EditorSession(AppContext context) {
        // Read once here; throws ClassCastException unless the environment's app is an MsServices.
        assets = ((MsServices) context.environment.getApp()).app;
    }
}
