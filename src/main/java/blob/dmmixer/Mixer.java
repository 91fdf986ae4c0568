/*
 * Builds an offline DM-family mixer entirely in its constructor. It walks the descriptor's channel
 * groups to make channels with their link, level, mute and send parameters, then lays them out as
 * bindings, strips and bus groups. After that it adds dynamics, the send track, the bus routing
 * and the surround pan. Parameters live in the inherited parameter tree under keys from
 * channelKey, and the registry, store and one shared ChannelPaths go to the parts that bind them.
 * Later steps read what earlier ones set, so the constructor's order matters.
 */
package blob.dmmixer;

import blob.addressing.ChannelPaths;
import blob.binding.Binding;
import blob.channel.Channel;
import blob.choice.Choice;
import blob.choice.ChoiceList;
import blob.consoles.ConsoleDefinition;
import blob.bus.Bus;
import blob.bus.BusGroup;
import blob.consoles.ConsoleModel;
import blob.device.DeviceModel;
import blob.datamodel.NameUtil;
import blob.console.Console;
import blob.datamodel.DataModelNode;
import blob.dmlinks.ChannelController;
import blob.dynamics.CatalogPair;
import blob.dynamics.CompressorCatalog;
import blob.dynamics.DefaultCatalog;
import blob.dynamics.ProcessorCatalog;
import blob.dynamics.ProcessorFactory;
import blob.dynamics.ProcessorState;
import blob.dynamics.TransferCurveProcessor;
import blob.host.DynamicsHost;
import blob.dmlinks.StripBinding;
import blob.dmmodel.MixerDescriptor;
import blob.dmparams.LinkKeys;
import blob.dmsources.ChannelPageLoader;
import blob.groups.ChannelGroup;
import blob.host.Host;
import blob.json.JsonException;
import blob.layout.ChannelLayout;
import blob.linkage.LinkSetting;
import blob.linking.LinkGroup;
import blob.logging.Log;
import blob.mix.GainPan;
import blob.mix.MixTarget;
import blob.meter.MeterPage;
import blob.mixer.MixerConnection;
import blob.monitoring.CueSettings;
import blob.monitoring.OscillatorSettings;
import blob.model.ModelDescriptor;
import blob.params.BusConfig;
import blob.params.BusRouter;
import blob.params.ParamBinder;
import blob.params.ParamKeys;
import blob.property.Property;
import blob.registry.Registry;
import blob.routing.ChannelRange;
import blob.routing.Route;
import blob.routing3.RoutingPorts;
import blob.scale.LinearScale;
import blob.send.LinkableSend;
import blob.send.SendTarget;
import blob.sourcepage.SourcePages;
import blob.stereo.StereoLink;
import blob.strip.Strip;
import blob.surround.SurroundPanController;
import blob.surround.SurroundSettings;
import blob.track.Track;
import blob.util.Pair;

import java.net.InetSocketAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A mixer of the DM family, offline: its model's channel groups, one channel per channel of
 * them with its link setting, its fader, mute and sends, its source pages, its channel links,
 * and the properties of its parts by key. The mixes are the channels of the groups the inputs
 * send to.
 */
public final class Mixer extends DeviceModel {
    public final ModelDescriptor descriptor;
    /**
     * All channels of all groups, in the descriptor's group order. The code indexes this list by
     * group start plus index, so the groups must follow one another without gaps.
     */
    public final List<Channel> channels = new ArrayList<>();
    public final Settings settings = new Settings();
    public final SourcePages sources;
    public final CueSettings cueSettings;
    public final MeterPage meterPage;
    public final OscillatorSettings oscillator;
    /** The output patch: which source feeds each XLR, USB and Dante output. */
    public final RoutingPorts routing;
    /** The input channels with their sends to the mix buses; the surround pan links their sends. */
    public final Track<Mixer> track;
    public final SurroundPanController surroundPan;
    public final ChannelController links;
    /**
     * Wraps the inherited parameter tree; it holds each channel's link group and sync flags and is
     * handed to the inputs in routeBuses.
     */
    private final Registry registry = new Registry(parameters);

    public Mixer(ConsoleDefinition factory, ConsoleModel model) {
        this.factory = factory;
        this.modelId = model.id;
        descriptor = new MixerDescriptor(model);
        for (ChannelGroup group : descriptor.getChannelGroups()) {
            for (int i = 0; i < group.count; i++) {
                // The index is the position within its group, not across the mixer; channelKey
                // adds the group start to it.
                Channel channel = new Channel(i, new LinkGroup(0));
                channel.range = group;
                StripBinding binding = new StripBinding();
                // For a channel at index 2 of a group starting at 8, the key is "ch.10.link.grp".
                Property<Integer> groupNumber = new Property<>(channelKey(channel, "link.grp"), 0);
                Property<Boolean> sync = new Property<>(channelKey(channel, "link.sync"), false);
                registry.register(groupNumber);
                registry.register(sync);
                binding.linkSetting = new LinkSetting(groupNumber, sync);
                channel.binding = binding;
                channels.add(channel);
                parameters.register(blob.properties.PropertyFactory.create(channelKey(channel, "mix.lvl"), 0f, new LinearScale(-90f, 10f, 0.1f, " dB", 1, "Level", 0f)));
                // parameters.get creates the parameter with the given default on its first call,
                // which is how the mute flag and the sends below come into being.
                parameters.get(channelKey(channel, "mix.rawOn"), false);
                int sends = 0;
                // A channel gets one send per channel of every destination range; destinations of
                // 16 and 8 channels give send.0 through send.23, each with a level and an on flag.
                for (ChannelRange destination : group.destinations) sends += destination.count;
                for (int send = 0; send < sends; send++) {
                    parameters.get(channelKey(channel, NameUtil.joinPath("send", send, "lvl")), 0f);
                    parameters.get(channelKey(channel, NameUtil.joinPath("send", send, "on")), false);
                }
            }
        }
        // Each binding's number is the running count of bindings, so destination ranges starting
        // at 32 with 4 channels and at 40 with 2 give bindings 0 to 3 for channels 32 to 35 and 4
        // to 5 for channels 40 and 41.
        List<Binding> mixes = new ArrayList<>();
        for (ChannelRange group : descriptor.inputs.destinations)
            for (int i = 0; i < group.count; i++)
                mixes.add(new Binding(mixes.size(), channels.get(group.start + i)));
        // The layout, the definition and this.mixes all refer to this one ChannelLayout and its
        // bindings.
        config.channels = new ChannelLayout(channels.toArray(new Channel[0]), mixes.toArray(new Binding[0]));
        definition.channels = config.channels;
        this.mixes = config.channels.bindings;
        sources = new SourcePages(new ChannelPageLoader(this, new LinkKeys()).buildPages());
        // Inputs are the channels, mixes the mix buses, auxes the mains and matrices the matrices;
        // each channel is a strip, at its place among all channels.
        layout.channels = new BusGroup(0, descriptor.inputs.count, descriptor.inputs.start, false);
        layout.mixBuses = new BusGroup(4, descriptor.mixes.count, descriptor.mixes.start, false);
        layout.mains = new BusGroup(6, descriptor.auxes.count, descriptor.auxes.start, true);
        layout.matrices = new BusGroup(7, descriptor.matrices.count, descriptor.matrices.start, false);
        // Each strip lands at its group start plus index, so a slot that no group covers stays
        // null.
        strips = new Strip[channels.size()];
        for (ChannelGroup group : descriptor.getChannelGroups()) {
            // The strips of one group all share this bus.
            Bus bus = new Bus(group.kind, group.count, group.start);
            for (int i = 0; i < group.count; i++) strips[group.start + i] = new Strip<>(bus, i);
        }
        cueSettings = new CueSettings(this);
        meterPage = new MeterPage(this);
        // The oscillator and the output routing share these channel paths.
        ChannelPaths paths = new ChannelPaths();
        oscillator = new OscillatorSettings.Builder<>(this, paths).build();
        routing = new RoutingPorts(this, paths);
        // Must exist before sendTrack runs, because the track's host listens to this connection's
        // events; it reports itself offline and has no transport.
        connection = new MixerConnection<DeviceModel>() {
            @Override
            public blob.mixer.Mixer<DeviceModel> getMixer() {
                return Mixer.this;
            }

            @Override
            public boolean isOffline() {
                return true;
            }

            @Override
            public InetSocketAddress getTransport() {
                return null;
            }
        };
        links = new ChannelController(this, new LinkKeys());
        // Gates come from the default catalog, and compressors from the compressor catalog.
        addDynamics(new CatalogPair(new DefaultCatalog(), new CompressorCatalog()));
        // sendTrack gives the mix buses the stereo links that routeBuses reads, and the surround
        // pan needs the finished track, so these three calls must stay in this order.
        track = sendTrack();
        routeBuses();
        surroundPan = new SurroundPanController(track);
        Property<Boolean> enabled = propertyFactory.create("Setup/Surround/Enabled", false);
        // Front and back default to -1, which target turns into no channel.
        Property<Integer> front = propertyFactory.create("Setup/Surround/Front", -1);
        Property<Integer> back = propertyFactory.create("Setup/Surround/Back", -1);
        // Reads all three properties on each run, so a change to any one of them sends the full
        // settings. A failure is only logged, so setting a property never throws from here.
        Runnable apply = () -> {
            SurroundSettings s = new SurroundSettings();
            s.enabled = enabled.get();
            s.front = target(front.get());
            s.back = target(back.get());
            try {
                surroundPan.applySettings(s);
            } catch (JsonException | RuntimeException e) {
                Log.warn("Mixer", "Surround settings not applied: " + e.getMessage());
            }
        };
        // apply is not run during construction, so the surround pan gets its settings only after
        // one of the three properties first changes.
        enabled.addListener((v, source) -> apply.run());
        front.addListener((v, source) -> apply.run());
        back.addListener((v, source) -> apply.run());
    }

    /**
     * The inputs' sends to the mix buses with their level in dB and pan from left to right
     * ("ch.0.send.3.lvl", "...pan"); the mix buses are stereo pairs. The track follows the
     * mixer's session.
     */
    private Track<Mixer> sendTrack() {
        List<Channel> mixes = new ArrayList<>();
        for (Channel channel : channels) {
            if (channel.range != descriptor.mixes) continue;
            // Only the mix buses get a stereo link, which comes from their "link.stereo" flag.
            channel.stereoLink = new StereoLink(parameters.get(channelKey(channel, "link.stereo"), false));
            mixes.add(channel);
        }
        Map<Channel, Map<Integer, GainPan>> gainPans = new HashMap<>();
        List<Channel> sends = new ArrayList<>();
        for (Channel channel : channels) {
            if (channel.range != descriptor.inputs) continue;
            Map<Integer, GainPan> toMixes = new HashMap<>();
            // m counts the mix buses from 0, not channel numbers: the input at channel 3 sending
            // to the sixth mix bus gets "ch.3.send.5.lvl" and "ch.3.send.5.pan".
            for (int m = 0; m < mixes.size(); m++) {
                Property<Float> gain = blob.properties.PropertyFactory.create(channelKey(channel, NameUtil.joinPath("send", m, "lvl")), 0f, new LinearScale(-90f, 10f, 0.1f, " dB", 1, "Level", 0f));
                Property<Float> pan = blob.properties.PropertyFactory.create(channelKey(channel, NameUtil.joinPath("send", m, "pan")), 0f, new LinearScale(-63f, 63f, 1f, "", 0, "Pan", 0f));
                parameters.register(gain);
                parameters.register(pan);
                toMixes.put(m, new GainPan(gain, pan));
            }
            gainPans.put(channel, toMixes);
            sends.add(channel);
        }
        Host host = new Host();
        // Lets the track's host follow the mixer's connection session.
        connection.events().addListener(host.connection());
        Track<Mixer> track = new Track<>(host, gainPans);
        @SuppressWarnings("unchecked")
        Route<MixTarget>[] routes = new Route[mixes.size()];
        // Route m pairs mix index m with its mix bus channel.
        for (int m = 0; m < routes.length; m++) routes[m] = new Route<>(m, mixes.get(m));
        track.mixTargets = routes;
        track.sends = sends;
        // The session shares the mixer's channel layout.
        track.session.layout = config.channels;
        return track;
    }

    /**
     * The inputs' sends to the mix buses with their tap ("ch.0.send.3.tap", 0 pre, 1 post) and
     * whether they are paired ("...paired"): a mix bus's "busCfg.tap" sets the tap of every send
     * to it, and its stereo link pairs the sends to it and its partner.
     */
    private void routeBuses() {
        List<Channel> mixes = new ArrayList<>();
        for (Channel channel : channels) if (channel.range == descriptor.mixes) mixes.add(channel);
        List<Channel<?>> inputs = new ArrayList<>();
        ChoiceList taps = new ChoiceList("Tap", new Choice[] {Choice.of("Pre", 0), Choice.of("Post", 1)});
        for (Channel<?> channel : channels) {
            if (channel.range != descriptor.inputs) continue;
            // The registry and store must be set before the binder binds the send parameters
            // below.
            channel.setRegistry(registry);
            channel.store = store();
            ParamBinder<Channel<?>> binder = new ParamBinder<>(channel);
            channel.buses = new Bus[mixes.size()];
            // One range of kind 4 holds all the mix buses an input sends to.
            ChannelRange group = new ChannelRange(4);
            group.count = mixes.size();
            channel.busLayout.groups.add(group);
            for (int m = 0; m < mixes.size(); m++) {
                // The bus number is the mix group's start plus m: with mixes starting at 32, m 3
                // gives bus 35.
                Bus bus = new Bus(4, 1, mixes.get(m).range.start + m);
                bus.address = new Bus.Address(m, new Bus.Route(0, 1));
                // The tap starts at 1 (Post) and paired starts as false.
                bus.sendList.sends.add(new LinkableSend(m, binder.bindIntChoice(channelKey(channel, NameUtil.joinPath("send", m, "tap")), 1, taps),
                        binder.bindBoolean(channelKey(channel, NameUtil.joinPath("send", m, "paired")), false)));
                channel.buses[m] = bus;
                channel.sendNodes.put(m, mixes.get(m));
            }
            inputs.add(channel);
        }
        for (int m = 0; m < mixes.size(); m++) {
            Channel mix = mixes.get(m);
            Bus target = new Bus(4, 1, mix.range.start + m);
            // Odd mix buses point at the stereo link of the bus before them: mix 1 at mix 0, mix 3
            // at mix 2. Even buses have none.
            target.secondOf = m % 2 == 1 ? mixes.get(m - 1).stereoLink : null;
            buses.add(blob.util.IndexedValue.of(target, m));
            Property<Integer> tap = parameters.get(channelKey(mix, "busCfg.tap"), 1);
            Channel.SettingNode busCfg = new Channel.SettingNode();
            busCfg.values.put(ParamKeys.RouteKeys.tap.name, tap);
            mix.settings.nodes.put("busCfg", busCfg);
            // A change to any mix bus's tap reapplies the bus configuration of every input, not
            // only of the sends to this bus.
            tap.addListener((v, source) -> inputs.forEach(BusConfig::applyBusConfig));
            for (Channel<?> input : inputs) {
                // One router per input for each mix bus; besides its own linking, it updates the
                // bus links of its route pair when one exists.
                BusRouter router = new BusRouter(input.buses[m], input) {
                    @Override
                    public void setLinked(boolean value) {
                        super.setLinked(value);
                        Pair<Bus, Bus> pair = getRoutePair();
                        if (pair != null) updateBusLinks(pair.first, value, pair.second);
                    }
                };
                // Turning a mix bus's stereo link on or off relinks that bus's router for every
                // input.
                mix.stereoLink.active.addListener((v, source) -> router.setLinked(v));
            }
        }
    }

    /**
     * Gives each input its two dynamics processors, Dyn 1 with the gate models ("gate") and Dyn 2
     * with the compressor models ("dyn"), in its data's controllers ("ch.0.data.controllers.dyn.model").
     */
    private void addDynamics(CatalogPair catalogs) {
        for (Channel channel : channels) {
            if (channel.range != descriptor.inputs) continue;
            // Built from the channel's index within its group.
            Console owner = new Console(channel.info.index, descriptor);
            for (String key : new String[] {"gate", "dyn"}) {
                DataModelNode node = new DataModelNode(key);
                ProcessorCatalog catalog = key.equals("gate") ? catalogs.primary : catalogs.secondary;
                // The processor state takes its host from the channel's console, the mixer's store
                // and this node.
                ProcessorState state = new ProcessorFactory(new DynamicsHost(owner, store(), node), null, catalog).create();
                state.transferCurve = new TransferCurveProcessor(null);
                channel.controllers.addChild(node, false);
            }
        }
    }

    /** The channel at the place in the layout; null for none (below 0). */
    private static SendTarget target(int channel) {
        // -1, the default of the surround front and back, gives no target; 5 gives a target at
        // channel 5.
        if (channel < 0) return null;
        SendTarget target = new SendTarget();
        target.channel = channel;
        return target;
    }

    @Override
    public String getModelName() {
        return descriptor.getModelName();
    }

    public Registry registry() {
        return registry;
    }

    /**
     * Key of a parameter of a channel, by its name within the channel (such as "mix.lvl"); channels
     * are numbered across all groups.
     */
    public String channelKey(Channel channel, String name) {
        // Adds the group start to the index within the group, so index 3 of a group starting at 32
        // gives "ch.35.mix.lvl".
        return NameUtil.joinPath("ch", channel.range.start + channel.info.index, name);
    }

    public static final class Settings {
        /** Whether link strips built from now on offer the processing links */
        public final Option processingLinks = new Option();
    }

    public static final class Option {
        /**
         * A plain field, read through isEnabled when link strips are built.
         */
        public boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }
}
