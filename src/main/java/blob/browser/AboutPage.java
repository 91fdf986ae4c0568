package blob.browser;

import blob.app.AppContext;
import blob.console.ConsoleInfo;
import blob.gui.Dimens;
import blob.layout.builder.ColumnBuilder;
import blob.layout.builder.LinearBuilder;
import blob.layout4.ViewWrapper;
import blob.menu.Menu;
import blob.mixer.Mixer;
import blob.mixerinfo.MixerInfo;
import blob.network.AddressUtil;
import blob.popup.PinnablePopup;
import blob.style.Icons;
import blob.text.Label;
import blob.ui.AppState;
import blob.variant.Variant;
import blob.view.View;

/**
 * Popup showing mixer and application information.
 */
public final class AboutPage extends PinnablePopup {
    private final Label infoLabel =
            new Label(ac, "", 1);
    private final ViewWrapper<Label> mixerSection =
            new ViewWrapper<>(ac,
                    infoLabel, "Mixer");
    /** lists application specific info. */
    private final Label appLabel =
            new Label(ac, "", 1);
    private final ViewWrapper<Label> appSection =
            new ViewWrapper<>(ac,
                    appLabel, "App");

    /**
     * Constructs the about popup.
     */
    public AboutPage(final AppContext ac) {
        super(ac);
        setTitle("About");

        // Used only to reach the app's mixer, connection and state.
        final AppState appState = new AppState(ac);
        // fill mixer info.
        {
            final Mixer<?> mixer = appState.app.mixer;
            final MixerInfo mixerInfo = mixer.getInfo();
            String info = "";
            // The first line is either offline mode or the formatted mixer address.
            if (mixer.isOffline())
                info += "Offline mode\n";
            else {
                final String address =
                        AddressUtil.format(
                                mixer.getConnection().getAddress());
                info += "Connected to " + address +
                        "\n";
            }
            final Variant mixerVersion =
                    mixerInfo.model.getVariant();
            // The variant name is a prefix only when present, giving "<variant> <name>".
            if (mixerVersion != null)
                info += mixerVersion.name + " ";
            info += mixerInfo.getName();
            info += "\n";
            final ConsoleInfo consoleInfo =
                    mixerInfo.console;
            // The console version line appears only when console info exists.
            if (consoleInfo != null)
                info += "Console version: " +
                        consoleInfo.getVersion() +
                        "\n";
            infoLabel.setText(info);
        }
        // application information.
        {
            String info = "Console Remote " +
                    ac.environment.getBuildInfo().getVersion();
            // application state.
            info += "\nState: ";
            info += appState.app.connection.state.toString();
            appLabel.setText(info);
        }
        // add sections.
        addChild(mixerSection);
        addChild(appSection);
    }

    @Override
    public final void addMenuItems(final Menu menu) {
        // Id 0 must match the check in menuItemSelected.
        menu.addItem(0, "Event Log",
                Icons.LOG,
                0);
    }

    @Override
    public final void menuItemSelected(
            final int id, final View source) {
        if (id == 0)
            // show event log.
            new EventLogPage(ac).buildMenu();
    }

    @Override
    public final float maxContentWidth(
            final float maxWidth, final float maxHeight) {
        // The about popup is capped at 4 column widths.
        return 4 * Dimens.columnWidth;
    }

    @Override
    public final void layoutChildren(
            final float x1, final float y1,
            final float x2, final float y2) {
        // layout.
        final LinearBuilder column =
                new ColumnBuilder(0,
                        4 * Dimens.spacing);
        column.fill = 1;
        // mixer info
        infoLabel.setPreferredHeight(5 * Dimens.lineHeight);
        // app info.
        appLabel.setPreferredHeight(3 * Dimens.lineHeight);
        // setup layout.
        column.add(mixerSection);
        column.add(appSection);
        column.build().setBounds(x1, y1, x2, y2);
    }
}
