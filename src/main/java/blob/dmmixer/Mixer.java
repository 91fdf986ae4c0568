package blob.dmmixer;

import blob.binding.Binding;
import blob.channel.Channel;
import blob.consoles.ConsoleDefinition;
import blob.bus.Bus;
import blob.bus.BusGroup;
import blob.consoles.ConsoleModel;
import blob.device.DeviceModel;
import blob.datamodel.NameUtil;
import blob.dmlinks.StripBinding;
import blob.dmmodel.MixerDescriptor;
import blob.dmparams.LinkKeys;
import blob.dmsources.ChannelPageLoader;
import blob.groups.ChannelGroup;
import blob.layout.ChannelLayout;
import blob.linkage.LinkSetting;
import blob.linking.LinkGroup;
import blob.meter.MeterPage;
import blob.monitoring.CueSettings;
import blob.model.ModelDescriptor;
import blob.property.Property;
import blob.registry.Registry;
import blob.sourcepage.SourcePages;
import blob.strip.Strip;

import java.util.ArrayList;
import java.util.List;

/**
 * A mixer of the DM family, offline: its model's channel groups, one channel per channel of
 * them with its link setting, its source pages, and the properties of its parts by key.
 */
public final class Mixer extends DeviceModel {
    public final ModelDescriptor descriptor;
    public final List<Channel> channels = new ArrayList<>();
    public final Settings settings = new Settings();
    public final SourcePages sources;
    private final Registry registry = new Registry();
    public final CueSettings cueSettings;
    public final MeterPage meterPage;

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
            }
        }
        config.channels = new ChannelLayout(channels.toArray(new Channel[0]), new Binding[0]);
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
