package blob.ui;

import blob.app.AppContext;
import blob.asw.MessageBus;
import blob.host.Host;
import blob.asw.MessageSink;
import blob.popup.MessageDialog;
import blob.popup.Popup;
import blob.task.UiTask;
import blob.theme.Theme;

/** The window's user interface: its stage, its theme, its popups and the messages shown to the user. */
public class UserInterface implements MessageSink {

    public final Platform platform = new Platform();

    private final AppContext context;

    private final Theme theme;

    private Stage stage;

    /** The host of the main view's screens, once the view shows them. */
    public Host host;

    private final Preferences preferences = new Preferences();

    public UserInterface(AppContext context, Theme theme) {
        this.context = context;
        this.theme = theme;
        // The most recently built interface is the one reported messages go to.
        MessageBus.handler = this;
    }

    /** The stage, made on first use; that has to be on the render thread. */
    public Stage getStage() {
        // Built lazily because Stage records the current thread as the render thread.
        if (stage == null) stage = new Stage(context);
        return stage;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public Theme getTheme() {
        return theme;
    }

    /** Shows the popup over everything else, or brings it to the front. */
    public void focusPopup(Popup popup) {
        final Stage s = getStage();
        // Removing first moves an already shown popup to the end of the children, so it draws
        // last, on top.
        s.removeChild(popup);
        s.addChild(popup);
        popup.setBounds(s.x, s.y, s.width, s.height);
    }

    public void closePopup(Popup popup, boolean dispose) {
        getStage().removeChild(popup);
        // Focus is cleared whichever widget held it, not only one inside the popup.
        getStage().setFocus(null);
        if (dispose) popup.dispose();
    }

    /** Shows a reported message in a dialog. */
    @Override public void report(AppContext aContext, String message, int level) {
        // Posted as a UI task, so reports from any thread build the dialog there.
        new UiTask(() -> new MessageDialog(aContext, message).buildMenu()).execute();
    }
}
