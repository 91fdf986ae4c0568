/*
 * Builds a pinnable popup with two labelled sections, one describing the connected mixer and one
 * giving the application version and phase. The constructor reads everything once from a fresh
 * AppState and fills the labels, so the text does not refresh while the popup stays open. The
 * popup's menu offers an Event Log entry. layoutChildren stacks both sections in one arrangement
 * with fixed label heights.
 */
package blob.browser;

import blob.app.AppContext;
import blob.compose.Arrangement;
import blob.device.DeviceInfo;
import blob.layout4.ViewWrapper;
import blob.menu.MenuItem;
import blob.mixer.Mixer;
import blob.net.AddressUtil;
import blob.popup.PinnablePopup;
import blob.text.Label;
import blob.ui.AppState;
import blob.ui.Dimens;
import blob.widget.Widget;

/**
 * Popup showing mixer and application information.
 */
public final class AboutPage extends PinnablePopup {
    /**
     * Stays empty when the application has no mixer, so the Mixer section then holds an empty
     * label.
     */
    private final Label infoLabel =
            new Label(context, "", 1);
    private final ViewWrapper<Label> mixerSection =
            new ViewWrapper<>(context,
                    infoLabel, "Mixer");
    /** lists application specific info. */
    private final Label appLabel =
            new Label(context, "", 1);
    private final ViewWrapper<Label> appSection =
            new ViewWrapper<>(context,
                    appLabel, "App");

    /**
     * Constructs the about popup.
     */
    public AboutPage(final AppContext ac) {
        super(ac);
        setTitle("About");

        final AppState appState = new AppState(ac);
        // fill mixer info, when a mixer is there.
        if (appState.app.mixer != null) {
            final Mixer<?> mixer = appState.app.mixer;
            // Built line by line. For an online mixer it reads "Connected to <address>", then the
            // model name (when present) and the factory name, then "Console version: <firmware>"
            // when device info exists, each line ending in a newline.
            String info = "";
            if (mixer.connection.isOffline())
                info += "Offline mode\n";
            else {
                final String address =
                        AddressUtil.format(
                                mixer.connection.getTransport().getAddress());
                info += "Connected to " + address +
                        "\n";
            }
            final String mixerVersion =
                    mixer.getModelName();
            if (mixerVersion != null)
                info += mixerVersion + " ";
            info += mixer.factory.getName();
            info += "\n";
            final DeviceInfo consoleInfo =
                    mixer.deviceInfo;
            if (consoleInfo != null)
                info += "Console version: " +
                        consoleInfo.getFirmwareVersion() +
                        "\n";
            infoLabel.setText(info);
        }
        // application information.
        {
            String info = "Console Remote " +
                    ac.environment.getVersionInfo().versionName;
            // application state.
            info += "\nState: ";
            // The phase is read at construction time only.
            info += appState.app.appState.get().phase.toString();
            appLabel.setText(info);
        }
        // add sections.
        addChild(mixerSection);
        addChild(appSection);
    }

    @Override
    public final void addMenuItems(final MenuItem menu) {
        // Id 0 here must match the id tested in menuItemSelected.
        menu.addItem(0, "Event Log",
                "log",
                0);
    }

    @Override
    public final void menuItemSelected(
            final int id, final Widget source) {
        if (id == 0)
            // show event log.
            new EventLogPage(context).buildMenu();
        // Called for every id, including 0, so the base popup still handles the selection after
        // the log opens.
        super.menuItemSelected(id, source);
    }

    @Override
    public final float maxContentWidth(
            final float maxWidth, final float maxHeight) {
        // Ignores the offered bounds, so the content is always four column widths wide.
        return 4 * Dimens.columnWidth;
    }

    @Override
    public final void layoutChildren(
            final float x1, final float y1,
            final float x2, final float y2) {
        // layout.
        final Arrangement column =
                new Arrangement(0,
                        4 * Dimens.spacing);
        // mixer info
        infoLabel.setPreferredHeight(5 * Dimens.lineHeight);
        // app info.
        appLabel.setPreferredHeight(3 * Dimens.lineHeight);
        // setup layout.
        column.add(mixerSection);
        column.add(appSection);
        // The label heights are set before the column is built: five line heights for the mixer
        // label and three for the app label, with four spacings between the sections.
        column.build().setBounds(x1, y1, x2, y2);
    }
}
