package blob.dmmixer;

import blob.binding.Binding;
import blob.channel.Channel;
import blob.consoles.ConsoleDefinition;
import blob.bus.Bus;
import blob.bus.BusGroup;
import blob.consoles.ConsoleModel;
import blob.device.DeviceModel;
import blob.datamodel.NameUtil;
import blob.dmlinks.ChannelController;
import blob.dmlinks.StripBinding;
import blob.dmmodel.MixerDescriptor;
import blob.dmparams.LinkKeys;
import blob.dmsources.ChannelPageLoader;
import blob.groups.ChannelGroup;
import blob.layout.ChannelLayout;
import blob.linkage.LinkSetting;
import blob.linking.LinkGroup;
import blob.meter.MeterPage;
import blob.mixer.MixerConnection;
import blob.monitoring.CueSettings;
import blob.model.ModelDescriptor;
import blob.property.Property;
import blob.registry.Registry;
import blob.routing.ChannelRange;
import blob.sourcepage.SourcePages;
import blob.strip.Strip;

import java.net.InetSocketAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * A mixer of the DM family, offline: its model's channel groups, one channel per channel of
 * them with its link setting, its fader, mute and sends, its source pages, its channel links,
 * and the properties of its parts by key. The mixes are the channels of the groups the inputs
 * send to.
 */
public final class Mixer extends DeviceModel {
    public final ModelDescriptor descriptor;
    public final List<Channel> channels = new ArrayList<>();
    public final Settings settings = new Settings();
    public final SourcePages sources;
    public final CueSettings cueSettings;
    public final MeterPage meterPage;
    public final ChannelController links;
    private final Registry registry = new Registry(parameters);

    public Mixer(ConsoleDefinition factory, ConsoleModel model) {
        this.factory = factory;
        this.modelId = model.id;
        descriptor = new MixerDescriptor(model);
        for (ChannelGroup group : descriptor.getChannelGroups()) {
            for (int i = 0; i < group.count; i++) {
                Channel channel = new Channel(i, new LinkGroup(0));
                channel.range = group;
                StripBinding binding = new StripBinding();
                Property<Integer> groupNumber = new Property<>(channelKey(channel, "link.grp"), 0);
                Property<Boolean> sync = new Property<>(channelKey(channel, "link.sync"), false);
                registry.register(groupNumber);
                registry.register(sync);
                binding.levelValue = new LinkSetting(groupNumber, sync);
                channel.binding = binding;
                channels.add(channel);
                parameters.get(channelKey(channel, "mix.lvl"), 0f);
                parameters.get(channelKey(channel, "mix.rawOn"), false);
                int sends = 0;
                for (ChannelRange destination : group.destinations) sends += destination.count;
                for (int send = 0; send < sends; send++) {
                    parameters.get(channelKey(channel, NameUtil.joinPath("send", send, "lvl")), 0f);
                    parameters.get(channelKey(channel, NameUtil.joinPath("send", send, "on")), false);
                }
            }
        }
        List<Binding> mixes = new ArrayList<>();
        for (ChannelRange group : descriptor.inputs.destinations)
            for (int i = 0; i < group.count; i++)
                mixes.add(new Binding(mixes.size(), channels.get(group.start + i)));
        config.channels = new ChannelLayout(channels.toArray(new Channel[0]), mixes.toArray(new Binding[0]));
        definition.channels = config.channels;
        sources = new SourcePages(new ChannelPageLoader(this, new LinkKeys()).buildPages());
        // Inputs are the channels, mixes the mix buses, auxes the mains and matrices the matrices;
        // each channel is a strip, at its place among all channels.
        layout.channels = new BusGroup(0, descriptor.inputs.count, descriptor.inputs.start, false);
        layout.mixBuses = new BusGroup(4, descriptor.mixes.count, descriptor.mixes.start, false);
        layout.mains = new BusGroup(6, descriptor.auxes.count, descriptor.auxes.start, true);
        layout.matrices = new BusGroup(7, descriptor.matrices.count, descriptor.matrices.start, false);
        strips = new Strip[channels.size()];
        for (ChannelGroup group : descriptor.getChannelGroups()) {
            Bus bus = new Bus(group.kind, group.count, group.start);
            for (int i = 0; i < group.count; i++) strips[group.start + i] = new Strip<>(bus, i);
        }
        cueSettings = new CueSettings(this);
        meterPage = new MeterPage(this);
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
        return NameUtil.joinPath("ch", channel.range.start + channel.info.index, name);
    }

    public static final class Settings {
        /** Whether link strips built from now on offer the processing links */
        public final Option processingLinks = new Option();
    }

    public static final class Option {
        public boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }
}
