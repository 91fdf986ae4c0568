package blob.app;

import blob.theme.Theme;
import blob.ui.UserInterface;

/** What every widget of the application gets: the user interface it lives in. */
public class AppContext {

    public final UserInterface ui;

    public AppContext(Theme theme) {
        ui = new UserInterface(this, theme);
    }
}
