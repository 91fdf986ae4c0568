package blob.app;

import blob.theme.Theme;
import blob.ui.UserInterface;
import blob.webapi.HostPlatform;

/** What every widget of the application gets: the user interface it lives in. */
public class AppContext {

    public final UserInterface ui;

    /** The app the interface belongs to, its services and version; set once the app starts. */
    public HostPlatform environment;

    public AppContext(Theme theme) {
        ui = new UserInterface(this, theme);
    }
}
