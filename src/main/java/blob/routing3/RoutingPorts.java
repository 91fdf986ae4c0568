/*
 * Describes the routing choices for a device: the output connectors that can be patched and the
 * sources each can take. The constructor creates the fixed output channels (8 XLR, 18 USB and,
 * when the layout has Dante, 16 Dante), each a RoutingPort tied to a newly registered Integer
 * property and packed with CHANNEL_CODEC, and keeps them for getChannelGroups. Source lists for
 * outputs and inputs are rebuilt as fresh group lists on every call. Dante appears in channel
 * groups, output types and both source lists only when the layout reports it.
 */
package blob.routing3;

import blob.addressing.ChannelPaths;
import blob.device.DeviceModel.PropertyFactory;
import blob.device.DeviceModel;
import blob.patch.ChannelRef;
import blob.patch.Connector;
import blob.patch.GroupList;
import blob.patch.PatchPoint;
import blob.patch.Port;
import blob.patch.PortGroup;
import blob.patch.PortTypes;
import blob.patch.Ports;
import blob.patch.RoutingBinding;
import blob.patch.RoutingModel;
import blob.property.Property;
import blob.store.PropertyStore;
import blob.util.ArrayUtil;

public final class RoutingPorts extends RoutingModel.OptionsProvider<DeviceModel> {
    private final GroupList<PatchPoint> channelGroups = new GroupList<>();
    // Packs a group ordinal (upper 24 bits) and a channel index (lower 8 bits) into one value
    public static final RoutingBinding.Codec CHANNEL_CODEC = new RoutingBinding.Codec() {
        @Override
        public final ChannelRef decode(int raw) {
            return new ChannelRef(raw >> 8 & 0xFFFFFF, raw & 0xFF);
        }
        @Override
        public final int encode(int ordinal, int index) {
            return (ordinal & 0xFFFFFF) << 8 | index & 0xFF;
        }
    };

    public RoutingPorts(DeviceModel model, ChannelPaths channels) {
        super(model);
        PropertyFactory creator = model.propertyFactory;
        PropertyStore store = model.store();

        // Group numbers 0, 1 and 2 for XLR, USB and Dante match the numbers given to the output
        // types in getOutputTypes.
        PortGroup xlr = new PortGroup<>("XLR", 0, "XLR");
        for (int i = 0; i < 8; i++) {
            // Each output's routing property starts at 0 and must be registered so the store
            // tracks it.
            Property prop = creator.create(channels.xlrOutputPath(i), 0);
            store.register(prop);
            xlr.ports.add(new RoutingPort(String.valueOf(i + 1), prop, CHANNEL_CODEC));
        }
        channelGroups.add(xlr);

        PortGroup usb = new PortGroup<>("USB", 1, "USB");
        for (int i = 0; i < 18; i++) {
            Property prop = creator.create(ChannelPaths.usbOutputPath(i), 0);
            store.register(prop);
            usb.ports.add(new RoutingPort(String.valueOf(i + 1), prop, CHANNEL_CODEC));
        }
        channelGroups.add(usb);

        if (model.layout.hasDante) {
            PortGroup dante = new PortGroup<>("Dante", 2, "D");
            for (int i = 0; i < 16; i++) {
                Property prop = creator.create(ChannelPaths.danteOutputPath(i), 0);
                store.register(prop);
                dante.ports.add(new RoutingPort(String.valueOf(i + 1), prop, CHANNEL_CODEC));
            }
            channelGroups.add(dante);
        }
    }

    @Override
    public final PortTypes.InputType[] getInputTypes() {
        return new PortTypes.InputType[] {new PortTypes.InputType(0, "Input")};
    }

    @Override
    public final PortTypes.OutputType[] getOutputTypes() {
        PortTypes.OutputType[] base = {new PortTypes.OutputType("Local XLR", 0, Connector.XLR_OUT, 0),
                       new PortTypes.OutputType("USB", 1, Connector.USB_B, 1)};
        if (model.layout.hasDante) {
            return ArrayUtil.concat(base, new PortTypes.OutputType[] {new PortTypes.OutputType("Dante", 2, Connector.ETHERCON, 2)});
        }
        return base;
    }

    @Override
    public final GroupList<Port> getOutputPorts(int outputType) {
        GroupList<Port> ports = new GroupList<>();
        // The None group comes first so the first choice in the list is no source.
        PortGroup none = new PortGroup<>("None", 0);
        none.ports.add(new Port(0, "None"));
        ports.add(none);

        PortGroup mixOut = new PortGroup<>("Mix out", 270336, "Mix");
        ports.add(mixOut);
        Ports.addBusPorts(mixOut, model, model.layout.mixBuses, bus -> bus.shortName);

        PortGroup mainOut = new PortGroup<>("Main out", 286720, "Main");
        ports.add(mainOut);
        Ports.addBusPorts(mainOut, model, model.layout.mains, bus -> bus.shortName);

        PortGroup matrixOut = new PortGroup<>("Matrix out", 278528, "Mtx");
        ports.add(matrixOut);
        Ports.addBusPorts(matrixOut, model, model.layout.matrices, bus -> bus.shortName);

        // Monitor and cue outputs offer left and right as ports 0 and 1.
        PortGroup monitorOut = new PortGroup<>("Monitor out", 335872, "Mon");
        monitorOut.ports.add(new Port(0, "L"));
        monitorOut.ports.add(new Port(1, "R"));
        ports.add(monitorOut);

        PortGroup cueOut = new PortGroup<>("Cue out", 327680, "Cue");
        cueOut.ports.add(new Port(0, "L"));
        cueOut.ports.add(new Port(1, "R"));
        ports.add(cueOut);

        PortGroup oscOut = new PortGroup<>("Osc", 344064, "Osc");
        // The oscillator offers a single port with an empty label.
        oscOut.ports.add(new Port(0, ""));
        ports.add(oscOut);

        PortGroup directOut = new PortGroup<>("Direct out", 81920, "Ch");
        ports.add(directOut);
        Ports.addBusPorts(directOut, model, model.layout.channels, bus -> bus.shortName);

        PortGroup usb = new PortGroup<>("USB", 90112, "USB");
        for (int i = 0; i < 18; i++)
            usb.ports.add(new Port(i, String.valueOf(i + 1)));
        ports.add(usb);

        ports.add(playerOutputs());
        ports.add(fxReturns());

        if (model.layout.hasDante)
            ports.add(danteInputs());

        return ports;
    }

    @Override
    public final GroupList<Port> getInputPorts(int inputType) {
        GroupList<Port> ports = new GroupList<>();
        PortGroup none = new PortGroup<>("None", 0);
        Port noneOption = new Port(0, "None");
        // Marked empty so the None choice is distinguished from a real source.
        noneOption.empty = true;
        none.ports.add(noneOption);
        ports.add(none);

        PortGroup local = new PortGroup<>("Local", 81920);
        ports.add(local);
        // Local inputs are numbered from 0 internally but labelled "In 1" to "In 16".
        for (int i = 0; i < 16; i++)
            local.ports.add(new Port(i, "In " + (i + 1)));

        PortGroup usb = new PortGroup<>("USB", 90112);
        ports.add(usb);
        for (int i = 0; i < 18; i++)
            usb.ports.add(new Port(i, "USB " + (i + 1)));

        ports.add(playerOutputs());
        ports.add(fxReturns());

        if (model.layout.hasDante)
            ports.add(danteInputs());

        return ports;
    }

    @Override
    public final GroupList<PatchPoint> getChannelGroups() {
        return channelGroups;
    }

    private static PortGroup<Port> danteInputs() {
        PortGroup dante = new PortGroup<>("Dante", 98304);
        for (int i = 0; i < 16; i++)
            dante.ports.add(new Port(i, String.valueOf(i + 1)));
        return dante;
    }

    private static PortGroup<Port> playerOutputs() {
        PortGroup player = new PortGroup<>("Player", 491520);
        player.ports.add(new Port(0, "PB L"));
        player.ports.add(new Port(1, "PB R"));
        return player;
    }

    private static PortGroup<Port> fxReturns() {
        PortGroup fx = new PortGroup<>("FX", 409600);
        for (int i = 0; i < 2; i++) {
            String base = "FX" + (i + 1);
            // Each FX unit's ports start on a multiple of 16: FX1 uses 0 and 1, FX2 uses 16 and
            // 17.
            int idx = i << 4;
            fx.ports.add(new Port(idx, base + " L"));
            fx.ports.add(new Port(idx + 1, base + " R"));
        }
        return fx;
    }
}
