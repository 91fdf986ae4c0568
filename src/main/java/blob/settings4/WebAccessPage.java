package blob.settings4;

import blob.api.ApiServiceGroup;
import blob.app.AppContext;
import blob.binding.Accessor;
import blob.binding.Binding;
import blob.binding.BoundProperty;
import blob.channel.Channel;
import blob.channels.ChannelSelector;
import blob.compose.Arrangement;
import blob.compose.Overlay;
import blob.control.TextButton;
import blob.controls.ToggleButton;
import blob.core.AppCore;
import blob.i18n.Strings;
import blob.layout.Background;
import blob.layout.BorderLayout;
import blob.net.AddressUtil;
import blob.net.InterfaceInfo;
import blob.node.LayoutNode;
import blob.popup.PinnablePopup;
import blob.property.Property;
import blob.property.PropertyListener;
import blob.qr.QrCodeView;
import blob.services.MsServices;
import blob.settings.NetworkSettings;
import blob.text.Label;
import blob.ui.ClickListener;
import blob.ui.Dimens;
import blob.userconfig.UserConfig;
import blob.users.User;
import blob.widget.Container;
import blob.widget.Widget;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

/** Web access popup. */
public final class WebAccessPage extends PinnablePopup
        implements ClickListener, PropertyListener {
    /**
     * Placeholder so currentView is never null. The constructor replaces it through applyEnabled.
     */
    private Widget currentView =
            new Container(context);
   /**
    * Live routes list. SelectionBinding adds and removes entries in it directly, so mix selections
    * change the settings without a copy.
    */
   private final List<UserConfig.ChannelBind>routes;
   private final User webUser;

   private final BoundProperty<Boolean>enabledValue;
   private final AppCore app;
    private final ToggleButton enableToggle;
   private final WebAddressPage addressPanel;
    private final TextButton applyButton =
            new TextButton(context, "Apply", 0);

    /** construct. */
    public WebAccessPage(
            final AppContext ac,
            final AppCore app) {
        super(ac);
       this.app =app;
        setTitle("Web Access");
        {
            final NetworkSettings network = app.network;
            routes =network.webApiSettings.channelBinds;
            // Web user whose apiWrite may be cleared by applyEnabled.
            webUser =network.webApiSettings.getWebUser();

           // Reads and writes network.webApiEnabled directly, so the switch edits the settings object
           // in memory. The app is asked to save its settings only when Apply is pressed.
           enabledValue = new BoundProperty<>(
                    new Accessor() {
                        private Boolean readEnabled() {
                            return network.webApiEnabled;
                        }

                        private void writeEnabled(
                                final Boolean value) {
                            network.webApiEnabled =value;
                        }

                        @Override
                        public final Object get() {
                            return readEnabled();
                        }

                        @Override
                        public final void exec(final Object value) {
                           writeEnabled((Boolean)value);
                        }
                    });
        }
        enableToggle = new ToggleButton.Switch(ac);
       enableToggle.bind(enabledValue);

       // Must exist before the applyEnabled call below, which calls addressPanel.setVisible.
       addressPanel = new WebAddressPage(ac, app);
       addChild(addressPanel);
       enabledValue.addListener(this);
       // A null sender marks the initial call. It only picks the view and panel visibility,
       // without changing apiWrite or posting an event.
       applyEnabled(enabledValue.get(),null);

       applyButton.clickListener =this;
        addChild(enableToggle);
        addChild(applyButton);
    }

    @Override
    public final float maxContentWidth(
            final float width, final float height) {
        // Content is capped at 10 column widths; its height takes the window's room, so the mixes fit above Apply.
        return 10 * Dimens.columnWidth;
    }

    @Override
    public final float maxContentHeight(
            final float width, final float height) {
        return Math.max(10 * Dimens.rowHeight, height);
    }

    @Override
    public final void layoutChildren(
            final float x, final float y,
            final float width, final float height) {
        final BorderLayout spacingBuilder =
                new BorderLayout(
                        2 * Dimens.spacing);
         // enableToggle and addressPanel in row.
        {
           final Arrangement columnBuilder =
                    new Arrangement(0, Dimens.spacing);
            {
                // row builder.
                final Arrangement layoutBuilder =
                        new Arrangement(1, Dimens.spacing);
               layoutBuilder.add(enableToggle);
               layoutBuilder.add(addressPanel);
               columnBuilder.add(layoutBuilder.build());
            }
           spacingBuilder.setTop(columnBuilder.build());
        }
        spacingBuilder.center = currentView;
       spacingBuilder.setBottom(applyButton);
        spacingBuilder.build().setBounds(x, y, width, height);
    }

    @Override
    public final void onClick(final int source) {
        // Apply closes the popup, posts event 13 and then saves the settings.
        close();
       app.events.post(13,
                app.network, this);
       // A failed save is logged; the popup still closes and the changes stay only in memory.
       app.saveSettings();
    }

    // enable/disable web access.
    private void applyEnabled(final Boolean enabled,
                              final Object sender) {
        // Only user toggles, which have a non-null sender, change apiWrite and post event 9.
        if (sender != null) {
            // Turning web access on removes write access from a web user that has no password.
            if (enabled && !webUser.hasPassword() &&
                   webUser.apiWrite)
               webUser.apiWrite = false; // no write access without a password.
           app.events.post(9,
                    app.network, this);
        }
       addressPanel.setVisible(enabled);
        if (enabled)
           showActiveView();
        else
           showDisabledView();
    }

    private void showDisabledView() {
       removeChild(currentView);
       currentView = new WebAccessDescPage(context);
       addChild(currentView);
        // Layout runs only once the popup has a height. Before the first layout, height is 0 and
        // the layout pass will place the new view.
        if (height > 0)
            layout();
    }

    private void showActiveView() {
       removeChild(currentView);
       // A new page is built on every enable, so it reads the current routes.
       currentView = new MixSelectPage(context,
               app, routes);
       addChild(currentView);
        if (height > 0)
            layout();
    }

    @Override
    public final void dataChanged(Object value, Object source) {
       // The new switch value arrives as value and the sender as source. That sender tells
       // applyEnabled whether this is a user change.
       applyEnabled((Boolean) value, source);
    }

    /** page showing the URL of the web access. */
    static final class WebAddressPage extends Container {
        /** The port the Web API runs on: the launch option's, else the network settings'. */
        private static int portInUse(final AppCore app) {
            final ApiServiceGroup apis = app instanceof MsServices ? ((MsServices) app).apiServices : null;
            return apis != null && apis.webApiPortOption > 0 ? apis.webApiPortOption : app.network.webApiPort;
        }

        private final Label urlLabel;
        private final QrCodeView addressView;

        public WebAddressPage(
                final AppContext ac,
                final AppCore app) {
            super(ac);

            String ipAddress;
            try {
               // Uses the first address of the configured network interface. A SocketException,
               // or no such interface with an IPv4 address, leaves "unknown" in the URL.
               final InterfaceInfo nic = AddressUtil.find(app.network.primaryInterface);
               ipAddress = nic == null || nic.localAddress == null ? "unknown" : AddressUtil.format(nic.localAddress);
            } catch (final SocketException e) {
               ipAddress = "unknown";
            }
            final String url = "http://" + ipAddress +
                    ":" + portInUse(app) +
                    "/" + "pm";
           addressView = new QrCodeView(ac, url);

            // text above.
            String text = Strings.get(
                    "webAccess.urlDesc");
            // The label text is the description, a line break, and then the URL.
            text += "\n";
            text += url;

           urlLabel = new Label(ac, text);
            addChild(urlLabel);
            addChild(addressView);
        }

        @Override
        public final LayoutNode layoutContent() {
           // At scale 1 the label gets 350 wide and the QR code 100 by 100. Both grow with
           // Dimens.unit.
           urlLabel.setPreferredWidth(350 * Dimens.unit);
           addressView.setSize(100 * Dimens.unit, 100 * Dimens.unit);
            final Arrangement rowBuilder =
                    new Arrangement(1, Dimens.spacing);
           rowBuilder.add(urlLabel);
           rowBuilder.add(addressView);
            return rowBuilder.build();
        }
    }

    /** page displaying description. */
    static final class WebAccessDescPage extends Container {
        private final Label descLabel;

        public WebAccessDescPage(final AppContext ac) {
            super(ac);
           descLabel = new Label(ac,
                    Strings.get("webAccess.desc"));
            addChild(descLabel);
        }

        @Override
        public final LayoutNode layoutContent() {
            return descLabel;
        }
    }

    /** page allowing selection of mixes for web access. */
    static final class MixSelectPage extends Container {
        private final ChannelSelector mixSelector;
       private final Label mixLabel;
        private final Background contentView =
                new Background(context);

        /**
         * construct.
         */
        public MixSelectPage(final AppContext ac,
                             final AppCore app,
                             final List<UserConfig.ChannelBind> routes) {
            super(ac);
           mixLabel = new Label(ac,
                    Strings.get("webAccess.mixSel"));

            // mixes of the connected mixer; none while no mixer is connected.
            final Binding[] instances =
                    app.channels.bindings;
            // create parameter for each mix and a binding
            // to webAccess list of selected mixes.
            final List<Channel> sources =
                    new ArrayList<>();
            final List<Property>bindings =
                    new ArrayList<>();
            for (final Binding instance : instances) {
                    // Each mix gets one binding, and bindings and sources are filled in
                    // step. Selector entry i is therefore controlled by binding i.
                    final SelectionBinding binding =
                            new SelectionBinding(
                                    routes,
                                    instance.id);
                    bindings.add(new BoundProperty<>(
                            binding));
                    sources.add((Channel) instance.target());
            }
            mixSelector = new ChannelSelector(ac,
                    sources);

           mixSelector.bindSelection(
                    bindings.toArray(
                            new Property[0]));
            addChild(contentView);
           addChild(mixLabel);
            addChild(mixSelector);
        }

        @Override
        public final LayoutNode layoutContent() {
            final BorderLayout spacingBuilder =
                    new BorderLayout(Dimens.spacing);

            // label row.
            final Arrangement column =
                    new Arrangement(0, Dimens.spacing);
           column.add(mixLabel);
           spacingBuilder.setTop(column.build());

            // selector row.
            spacingBuilder.center = new Overlay(
                            mixSelector,
                   contentView
            ).build();
            return spacingBuilder.build();
        }
    }

    /** binds a channel to the list of web access routes. */
    static final class SelectionBinding
            implements Accessor {
       private final List<UserConfig.ChannelBind>routes;
       private final int channelIndex;

        private SelectionBinding(
                final List<UserConfig.ChannelBind>routes,
                final int channelIndex) {
           this.routes =routes;
           this.channelIndex =channelIndex;
        }

       /**
        * Selected when at least one route matches this channel.
        */
       private Boolean getSelected() {
            // check all routes for match.
            for (final UserConfig.ChannelBind route :
                   routes)
                if (matches(route))
                    // found.
                    return true;
            // not found.
            return false;
        }

       private void setSelected(final Boolean selected) {
            if (selected) {
                // add route.
                if (getSelected())
                    // already contained.
                    return;
                final UserConfig.ChannelBind route =
                        new UserConfig.ChannelBind();
               route.bindingId =channelIndex;
               routes.add(route);
            } else {
                // remove route.
                for (final UserConfig.ChannelBind route :
                       routes)
                    if (matches(route)) {
                       // Returning right after remove ends the for-each loop, which avoids
                       // ConcurrentModificationException. Only the first matching route is
                       // removed.
                       routes.remove(route);
                        return;
                    }
            }
        }

        private boolean matches(
                final UserConfig.ChannelBind route) {
            // A match needs the same mix binding id.
            if (route.bindingId == channelIndex)
                return true;
            return false;
        }

        @Override
        public final Object get() {
            return getSelected();
        }

        @Override
        public final void exec(final Object data) {
           // data must be a non-null Boolean. Unboxing null throws NullPointerException.
           setSelected((Boolean) data);
        }
    }
}
