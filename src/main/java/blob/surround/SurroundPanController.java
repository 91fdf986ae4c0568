package blob.surround;

import blob.channel.Channel;
import blob.model.Node;
import blob.connection.ConnectionEvent;
import blob.connection.ConnectionEventType;
import blob.connection.ConnectionListener;
import blob.datamodel.DataModelNode;
import blob.datamodel.PropertyKey;
import blob.host.Host;
import blob.json.JsonException;
import blob.layout.ChannelLayout;
import blob.mix.GainPan;
import blob.mix.MixTarget;
import blob.port.Ports;
import blob.property.Property;
import blob.property.PropertyListener;
import blob.routing.Route;
import blob.send.SendTarget;
import blob.state.ConnectionPhase;
import blob.track.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * Links the gain and pan of a track's sends towards the front and back mix targets chosen in
 * {@link SurroundSettings} to a surround pan control (X/Y) added to each send.
 */
public final class SurroundPanController implements ConnectionListener, Ports.Listener, PropertyListener {
    /**
     * Property keys for the surround pan node; SendLinker reads the same keys, so renaming them
     * breaks linking between nodes.
     */
    public static final PropertyKey<Float> panX = PropertyKey.floatKey("x");
    public static final PropertyKey<Float> panY = PropertyKey.floatKey("y");

    private final Track<?> track;
    private final Host host;

    private SurroundSettings settings = new SurroundSettings();
    private final List<Property<Boolean>> listeners = new ArrayList<>();
    private final List<ChannelPan> channelPans = new ArrayList<>();

    public SurroundPanController(Track<?> track) {
        this.track = track;
        this.host = track.host;
        // Registers on port 1; detach removes the same id, so the two must stay in step.
        this.host.ports().addListener(1, this);
        this.host.connection().addListener(this);
    }

    /**
     * Undoes only the registrations made in the constructor; pans already added to sends stay
     * until clearPans runs.
     */
    public void detach() {
        this.host.ports().removeListener(1, this);
        this.host.connection().removeListener(this);
    }

    public void applySettings(SurroundSettings s) throws JsonException {
        // Disabled or incomplete settings always clear existing pans and are stored without
        // resolving any target.
        if (!s.enabled || !s.valid()) {
            clearPans();
            settings = s;
            return;
        }

        // An equal candidate is a no-op, so re-applying the same settings never rebuilds pans;
        // port and link changes go through scheduleApply instead.
        if(s.equals(settings)) {
            return;
        }

        // Pans exist only while the stored settings are enabled, so only then is there anything to
        // remove.
        if(settings.enabled) {
            clearPans();
        }

        // Resolving targets needs a live connection; otherwise the candidate is stored and applied
        // by onConnectionEvent on connect.
        if (host.connection().status.state == ConnectionPhase.CONNECTED) {
            applyRoute(s);
        } else {
            // We'll apply the settings when we attach to a device
            settings = s;
        }
    }

    private void applyRoute(SurroundSettings candidate) throws JsonException {
        if(!candidate.valid()) {
            throw new JsonException();
        }

        // Front and back targets resolve against the session layout, so the same settings can map
        // to different channels per layout.
        ChannelLayout layout = this.track.session.layout;

        // Channels the front and back targets resolve to
        Channel frontTarget = candidate.front.resolve(layout, this.track);
        Channel backTarget = candidate.back.resolve(layout, this.track);

        // Mix targets of the track
        Route[] mixTargets = this.track.mixTargets;

        Route<MixTarget> frontChannel = findMixTarget(frontTarget, mixTargets);
        Route<MixTarget> backChannel = findMixTarget(backTarget, mixTargets);

        // A target that resolves to a channel outside the track's mix targets is an error and
        // leaves the stored settings unchanged.
        if (frontChannel == null) {
            throw new JsonException(frontTarget + " is not a mix target");
        }

        if (backChannel == null) {
            throw new JsonException(backTarget + " is not a mix target");
        }

        // Link errors (mono bus, same bus twice, no usable sends) are swallowed, so the candidate
        // becomes current even with no pans created.
        try {
            linkChannels(frontChannel, backChannel);
        } catch (JsonException ignored) {
            // The settings are stored even when linking fails
        }

        settings = candidate;
    }


    /**
     * Detaches each strategy from its four properties before dropping it, so stale pans stop
     * reacting to send changes.
     */
    private void clearPans() {
        for (ChannelPan p : channelPans) {
            p.strategy.refresh();
        }

        channelPans.clear();

        // Stops listening to stereo link states gathered by isStereo; a later applyRoute registers
        // them again.
        for (Property l : listeners) {
            l.removeListener(this);
        }
        listeners.clear();

        // Removes the "surroundPan" node added by linkChannels; the key must match the one set
        // there.
        for (Channel send : this.track.sends) {
            send.controllers.removeChild("surroundPan", true);
        }
    }

    /**
     * Adds a surround pan control to every send of the track that has gain and pan
     * towards both mix targets.
     *
     * @param front The mix target used as the front channel
     * @param back  The mix target used as the back channel
     */
    private void linkChannels(Route<MixTarget> front, Route<MixTarget> back) throws JsonException {
        // Both buses are checked before any send is changed, so a mono bus leaves every send
        // untouched.
        Channel frontBus = (Channel) front.getTarget();
        if (!isStereo(frontBus)) {
            throw new JsonException(frontBus + " is not stereo");
        }

        Channel backBus = (Channel) back.getTarget();
        if (!isStereo(backBus)) {
            throw new JsonException(backBus + " is not stereo");
        }

        if(frontBus == backBus) {
            throw new JsonException("Must be different channels");
        }

        // Sends without gain and pan towards both buses are skipped; partial links are never
        // created.
        for (Channel send : this.track.sends) {
            GainPan toFront = this.track.getGainPan(send, front.id);
            GainPan toBack = this.track.getGainPan(send, back.id);

            // Skip sends that lack gain or pan towards either target
            if(toFront.pan == null || toFront.gain == null || toBack.gain == null || toBack.pan==null) continue;

            // Valid linking
            ChannelPan newChannelPan = new ChannelPan(new ChannelPan.StereoPanStrategy(
                    send,
                    toFront.pan,
                    toFront.gain,
                    toBack.pan,
                    toBack.gain
            ));
            channelPans.add(newChannelPan);

            DataModelNode sendControllerRoot = new DataModelNode();
            Node config = sendControllerRoot.getConfig();
            config.key = "surroundPan";
            Node checkConfig = config.setCheckable(false);
            checkConfig.category = 18;
            checkConfig.name = "Surround Pan";
            // X is bound to the ChannelPan gain and Y to its pan; SendLinker relies on this
            // pairing.
            sendControllerRoot.bindTypedChild(panX, newChannelPan.gain).name = "X";
            sendControllerRoot.bindTypedChild(panY, newChannelPan.pan).name = "Y";

            send.controllers.addChild(sendControllerRoot, true);
        }

        // Thrown after the loop, so pans already added for earlier sends stay in place.
        if(channelPans.isEmpty()) {
            throw new JsonException("No pan or level for sends to busses. Make sure they are correctly linked");
        }
    }

    /**
     * Returns true for a stereo link even when it is inactive; the link state is watched so a
     * toggle re-applies the route.
     */
    private boolean isStereo(final Channel bus) {
        if (bus.format.stereo) {
            // Already set as stereo
            return true;
        }

        if (bus.stereoLink == null) {
            return false;
        }

        // Track the link state so that a change applies the route again
        Property<Boolean> linkActive = bus.stereoLink.active;
        // Listeners accumulate here until clearPans, which every re-apply runs first.
        listeners.add(linkActive);
        linkActive.addListener(this);
        return true;
    }


    @Override
    public void portChanged(int portId, Object oldValue, Object newValue) {
        this.scheduleApply();
    }

    @Override
    public void onConnectionEvent(ConnectionEvent event, Object source) {
        ConnectionEventType type = event.getType();
        // Only first connect and reconnect trigger an apply; other events leave pans as they are.
        if (type != ConnectionEventType.RE_CONNECTED && type != ConnectionEventType.FIRST_CONNECT) {
            return;
        }

        if (!settings.enabled) {
            return;
        }

        // Pans of an earlier connection are dropped before the route is applied again.
        clearPans();
        try {
            // Unresolvable targets are ignored like failed links
            applyRoute(settings);
        } catch (SendTarget.ResolveException | SendTarget.LookupException | JsonException ignored) {
        }
    }

    /**
     * Deferred through the host scheduler and always clears pans first, so a failed apply leaves
     * no pans.
     */
    private void scheduleApply() {
        if (!settings.enabled) {
            return;
        }
        this.track.host.scheduler().post(() -> {
            this.clearPans();
            try {
                applyRoute(settings);
            } catch (SendTarget.ResolveException | SendTarget.LookupException | JsonException ignored) {
                // Leave existing pans cleared
            }
        });
    }

    /**
     * Matches by identity, not equality; returns null when no route targets the channel.
     */
    private static Route<MixTarget> findMixTarget(Channel target, Route<MixTarget>[] mixTargets) {
        for (Route<MixTarget> route : mixTargets) {
            if (route.getTarget() == target) {
                return route;
            }
        }
        return null;
    }

    // Called when a tracked stereo link state changes
    @Override
    public void dataChanged(Object value, Object source) {
        scheduleApply();
    }
}
