package blob.settings4;

import blob.app.AppContext;
import blob.binding.Accessor;
import blob.binding.BoundProperty;
import blob.channels.ChannelSelector;
import blob.controls.PushButton;
import blob.controls.ToggleButton;
import blob.core.App;
import blob.empty.EmptyView;
import blob.gui.ClickListener;
import blob.gui.Dimens;
import blob.i18n.Strings;
import blob.item.Item;
import blob.layer.Layer;
import blob.layout.LayoutNode;
import blob.layout.builder.BorderBuilder;
import blob.layout.builder.ColumnBuilder;
import blob.layout.builder.LinearBuilder;
import blob.layout.builder.RowBuilder;
import blob.layout.builder.ScrollBuilder;
import blob.layout.builder.StackBuilder;
import blob.mixer.Mixer;
import blob.model.ChannelModel;
import blob.network.AddressUtil;
import blob.panel.BackgroundPanel;
import blob.popup.PinnablePopup;
import blob.property.Property;
import blob.property.PropertyListener;
import blob.qr.QrCodeView;
import blob.remote.RemoteSettings;
import blob.remote.WebAccess;
import blob.routing.ChannelRef;
import blob.style.Fonts;
import blob.text.Label;
import blob.ui.Container;
import blob.user.User;
import blob.view.View;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

/** Web access popup. */
public final class WebAccessPage extends PinnablePopup
        implements ClickListener, PropertyListener {
    /**
     * Placeholder so currentView is never null. The constructor replaces it through applyEnabled.
     */
    private View currentView =
            new EmptyView(ac);
   /**
    * Live routes list. SelectionBinding adds and removes entries in it directly, so mix selections
    * change the settings without a copy.
    */
   private final List<WebAccess.Route>users;
   private final User webConfig;

   private final BoundProperty<Boolean>enabledValue;
   private final App appState;
    private final ToggleButton enableToggle;
   private final WebAddressPage addressPanel;
    private final PushButton applyButton =
            new PushButton(ac, "Apply", 0);

    /** construct. */
    public WebAccessPage(
            final AppContext ac,
            final App app) {
        super(ac);
       appState =app;
        setTitle("Web Access");
        {
            final RemoteSettings preset = app.remote;
            users =preset.webAccess.routes;
            // Web user whose apiWrite may be cleared by applyEnabled.
            webConfig =preset.webAccess.getWebUser();

           // Reads and writes preset.webEnabled directly, so the switch edits the settings object
           // in memory. The change is written to disk only when Apply calls save().
           enabledValue = new BoundProperty<>(
                    new Accessor() {
                        private Boolean readEnabled() {
                            return preset.webEnabled;
                        }

                        private void writeEnabled(
                                final Boolean value) {
                            preset.webEnabled =value;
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

       applyButton.listener =this;
        addChild(enableToggle);
        addChild(applyButton);
    }

    @Override
    public final float maxContentWidth(
            final float width, final float height) {
        // Content is capped at 10 column widths by 10 row heights.
        return 10 * Dimens.columnWidth;
    }

    @Override
    public final float maxContentHeight(
            final float width, final float height) {
        return 10 * Dimens.rowHeight;
    }

    @Override
    public final void layoutChildren(
            final float x1, final float y1,
            final float x2, final float y2) {
        final BorderBuilder spacingBuilder =
                new BorderBuilder(
                        2 * Dimens.spacing);
         // enableToggle and addressPanel in row.
        {
           final LinearBuilder columnBuilder =
                    new ColumnBuilder(0, Dimens.spacing);
            columnBuilder.fill = 1;
            {
                // row builder.
                final RowBuilder layoutBuilder =
                        new RowBuilder(0, Dimens.spacing);
               layoutBuilder.add(enableToggle);
               layoutBuilder.add(addressPanel);
               columnBuilder.add(layoutBuilder.build());
            }
           spacingBuilder.top(columnBuilder.build());
        }
        spacingBuilder.center = currentView;
       spacingBuilder.bottom(applyButton);
        spacingBuilder.build().setBounds(x1, y1, x2, y2);
    }

    @Override
    public final void onClick(final int source) {
        // Apply closes the popup, posts event 13 and then saves the settings.
        dismiss();
       appState.events.post(13,
                appState.eventSource(), this);
        try {
           // If save fails, the IOException is swallowed, so the popup still closes and the
           // changes stay only in memory.
           appState.remote.save();
        } catch (final IOException ignored) {
           // save errors are ignored.
        }
    }

    // enable/disable web access.
    private void applyEnabled(final Boolean enabled,
                              final Object sender) {
        // Only user toggles, which have a non-null sender, change apiWrite and post event 9.
        if (sender != null) {
            // Turning web access on removes write access from a web user that has no password.
            if (enabled && !webConfig.hasPassword() &&
                   webConfig.apiWrite)
               webConfig.apiWrite = false; // no write access without a password.
           appState.events.post(9,
                    appState.eventSource(), this);
        }
       addressPanel.setVisible(enabled);
        if (enabled)
           showActiveView();
        else
           showDisabledView();
    }

    private void showDisabledView() {
       removeChild(currentView);
       currentView = new WebAccessDescPage(ac);
       addChild(currentView);
        // Layout runs only once the popup has a height. Before the first layout, height is 0 and
        // the layout pass will place the new view.
        if (height > 0)
            layout();
    }

    private void showActiveView() {
       removeChild(currentView);
       // A new page is built on every enable, so it reads the current routes.
       currentView = new MixSelectPage(ac,
               appState, users);
       addChild(currentView);
        if (height > 0)
            layout();
    }

    @Override
    public final void dataChanged(Object source, Object data) {
       // The new switch value arrives as source and the sender as data. That sender tells
       // applyEnabled whether this is a user change.
       applyEnabled((Boolean) source, data);
    }

    /** page showing the URL of the web access. */
    static final class WebAddressPage extends Container {
        private final Label urlLabel;
        private final QrCodeView addressView;

        public WebAddressPage(
                final AppContext ac,
                final App app) {
            super(ac);

            String ipAddress;
            try {
               // Uses the first address of the configured network interface. A SocketException
               // leaves "unknown" in the URL.
               ipAddress = AddressUtil.format(
                        AddressUtil.firstAddress(
                                AddressUtil.findInterface(app.remote.networkInterface).addresses));
            } catch (final SocketException e) {
               ipAddress = "unknown";
            }
            final String url = "http://" + ipAddress +
                    ":" + app.remote.port +
                    "/" + "pm";
           addressView = new QrCodeView(ac, url);

            // text above.
            String text = Strings.get(
                    "webAccess.urlDesc");
            // The label text is the description, a line break, and then the URL.
            text += "\n";
            text += url;

           urlLabel = new Label(ac, text);
           urlLabel.setFont(Fonts.SMALL);
            addChild(urlLabel);
            addChild(addressView);
        }

        @Override
        public final LayoutNode buildLayout() {
           // At scale 1 the label gets 350 wide and the QR code 100 by 100. Both grow with
           // Dimens.scale.
           urlLabel.setPreferredWidth(350 * Dimens.scale);
           addressView.setPreferredSize(100 * Dimens.scale, 100 * Dimens.scale);
            final LinearBuilder rowBuilder =
                    new RowBuilder(4, Dimens.spacing);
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
        public final LayoutNode buildLayout() {
            return descLabel;
        }
    }

    /** page allowing selection of mixes for web access. */
    static final class MixSelectPage extends Container {
        private final ChannelSelector mixSelector;
       private final Label mixLabel;
        private final BackgroundPanel contentView =
                new BackgroundPanel(ac);

        /**
         * construct.
         */
        public MixSelectPage(final AppContext ac,
                             final App app,
                             final List<WebAccess.Route> users) {
            super(ac);
           mixLabel = new Label(ac,
                    Strings.get("webAccess.mixSel"));

            // mixer.
            final Mixer<?> mixer = app.mixer;
            // get channels that can be configured.
            final Item[] instances =
                    mixer.channelItems;
            // create parameter for each channel and a binding
            // to webAccess list of selected mixes.
            final List<Layer> sources =
                    new ArrayList<>();
            final List<Property>bindings =
                    new ArrayList<>();
            for (final Item<?> instance : instances) {
                final ChannelModel data =
                        (ChannelModel) instance.getValue();
                // Only layer channels can be routed; other channel models are skipped.
                if (data.isLayer()) {
                    final Layer layer =
                            (Layer)data;
                    // channel type 5 is not listed.
                    if (layer.descriptor.channelType.id ==
                            5)
                        continue;
                    // Each listed layer gets one binding, and bindings and sources are filled in
                    // step. Selector entry i is therefore controlled by binding i.
                    final SelectionBinding binding =
                            new SelectionBinding(
                                    users,
                                    instance.index,
                                    ChannelRef.of(layer));
                    bindings.add(new BoundProperty<>(
                            binding));
                    sources.add(layer);
                }
            }
            mixSelector = new ChannelSelector(ac,
                    mixer, sources, false);

           mixSelector.bindSelection(
                    bindings.toArray(
                            new Property[0]));
            addChild(contentView);
           addChild(mixLabel);
            addChild(mixSelector);
        }

        @Override
        public final LayoutNode buildLayout() {
            final BorderBuilder spacingBuilder =
                    new BorderBuilder(Dimens.spacing);

            // label row.
            final LinearBuilder column =
                    new ColumnBuilder(0, Dimens.spacing);
            column.fill = 1;
           column.add(mixLabel);
           spacingBuilder.top(column.build());

            // selector row.
            spacingBuilder.center = new StackBuilder(
                    new ScrollBuilder(
                            mixSelector
                    ).build(),
                   contentView
            ).build();
            return spacingBuilder.build();
        }
    }

    /** binds a channel to the list of web access routes. */
    static final class SelectionBinding
            implements Accessor {
       private final List<WebAccess.Route>routes;
       private final int channelIndex;
       private final ChannelRef channel;

        private SelectionBinding(
                final List<WebAccess.Route>routes,
                final int channelIndex,
                final ChannelRef channel) {
           this.routes =routes;
           this.channelIndex =channelIndex;
           this.channel =channel;
        }

       /**
        * Selected when at least one route matches this channel.
        */
       private Boolean getSelected() {
            // check all routes for match.
            for (final WebAccess.Route route :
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
                final WebAccess.Route route =
                        new WebAccess.Route();
               route.index =channelIndex;
               route.ref =channel;
               routes.add(route);
            } else {
                // remove route.
                for (final WebAccess.Route route :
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
                final WebAccess.Route route) {
            // A match needs the same channel index, group and number. A route with a null ref
            // never matches.
            if (route.index == channelIndex &&
                    route.ref != null &&
                    route.ref.group == channel.group &&
                    route.ref.number == channel.number)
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
