/*
 * Describes a mixer's patching choices: the output ports it can route, the input choices, and the
 * bus outputs that can feed a port. The constructor builds the sixteen local XLR outputs once. It
 * registers each port's patch-source property with the model's property group and binds it through
 * channelCodec. outputPorts hands back that same list on every call, while the option lists are
 * rebuilt on each call. sourceOptions fills its bus categories through BusOptions, using a
 * numbering function for each bus type.
 */
package blob.ports;

import blob.mixer.ProcessingPaths;
import blob.patch.Option;
import blob.patch.Patchbay.OptionsProvider;
import blob.patch.PortLayout;

public final class PortRegistry extends OptionsProvider<blob.mixer.Mixer> {
    private final blob.patch.CategoryList<blob.patch.Port> outputCategories =
            new blob.patch.CategoryList<blob.patch.Port>();

    // packs two 16-bit values into one int and back
    static final blob.patch.RoutingBinding.Codec channelCodec = new blob.patch.RoutingBinding.Codec() {
        @Override
        public final blob.patch.ChannelRef decode(int x) {
            // decode passes the low half, then the high half, to ChannelRef. The mask after >>
            // drops any sign bits copied in when the top bit is set.
            return new blob.patch.ChannelRef(x & 0xFFFF, (x >> 16) & 0xFFFF);
        }
        @Override
        public final int encode(int mono, int stereo) {
            // Stereo goes in the high 16 bits and mono in the low 16, so encode(3, 5) is
            // 0x00050003, and decoding returns 3 and 5 in that order. Bits above 16 in either
            // value are lost.
            return ((stereo & 0xFFFF) << 16) | (mono & 0xFFFF);
        }
    };

    public PortRegistry(final blob.mixer.Mixer model,
            final ProcessingPaths paths) {
        super(model);

        final blob.mixer.Parameters parameters = model.parameters;
        final blob.params.PropertyGroup propertyGroup = model.propertyGroup();

        { // local XLR ports
            final blob.patch.Category<blob.patch.Port> local = new blob.patch.Category<blob.patch.Port>("Local", 0);
            // Port n uses output port n's patch-source path and is labelled from 1, so n = 0 is
            // XLR 1. Each property joins the property group before the port wraps it.
            for (int n = 0; n < 16; ++n) { // XLR 1-16
                final blob.property.Property prop = parameters.get(paths.outputPatchSourcePath(n), 0);
                propertyGroup.add(prop);
                local.entries.add(new blob.routing3.RoutingPort(
                        "XLR " + (n + 1), prop, channelCodec));
            }
            outputCategories.add(local);
        }
    }

    @Override
    public final blob.patch.CategoryList<Option> inputOptions(final
            int dataCategory) {

        final blob.patch.CategoryList<Option> categories = new blob.patch.CategoryList<Option>();

        { // categories
            // Option values 0, 1 and 2 stand for Input, USB and Slot; each call returns a new
            // list.
            final blob.patch.Category category = new blob.patch.Category("Local", 0);
            category.entries.add(new Option(0, "Input"));
            category.entries.add(new Option(1, "USB"));
            category.entries.add(new Option(2, "Slot"));
            categories.add(category);
        }

        return categories;
    }

    @Override
    public final blob.patch.CategoryList<blob.patch.Port> outputPorts() {
        return outputCategories;
    }

    @Override
    public final PortLayout.InputGroup[] inputGroups() {
        return new PortLayout.InputGroup[] { new PortLayout.InputGroup(0, "Input") };
    }

    @Override
    public final PortLayout.OutputGroup[] outputGroups() {
        return new PortLayout.OutputGroup[] { new PortLayout.OutputGroup("Local XLR", 0, blob.patch.PortType.XLR_OUT, 0) };
    }

    @Override
    public final boolean hasPatchIn() {
        // No patch-in is offered: this returns false, and patchInSource gives null for any item.
        return false;
    }

    @Override
    public final blob.patchin.PatchInSource patchInSource(final blob.item.Item sourceItem,
            final blob.value.PortValue inPortValue) {
        return null;
    }

    @Override
    public final blob.patch.CategoryList<Option> sourceOptions(final int dataCategory) {
        final blob.patch.CategoryList<Option> categories = new blob.patch.CategoryList<Option>();

        { // categories
            final blob.patch.Category category = new blob.patch.Category("None", 0);
            // Value 0 is the no-source choice.
            category.entries.add(new Option(0, "None"));
            categories.add(category);
        }

        { // Mix
            final blob.patch.Category category = new blob.patch.Category
                    ("Mix out", 0x80BC, "Mix");
            categories.add(category);

            blob.patch.BusOptions.addChannels(category, model,
                    model.settings.mixes,
                    ch -> 0x2402 | ch.number << 4);
        }

        { // StMix
            final blob.patch.Category category = new blob.patch.Category
                    ("StMix out", 0x888C, "StMix");
            categories.add(category);

            blob.patch.BusOptions.addChannels(category, model,
                    model.settings.stereoMixes, ch -> 0x280A |
                    (ch.number << 1) + ch.side << 4);
        }

        { // Main
            final blob.patch.Category category = new blob.patch.Category
                    ("Main out", 0x80B8, "Main");
            categories.add(category);

            blob.patch.BusOptions.addChannels(category, model,
                    model.settings.mains, ch -> 0x340A |
                    ch.number << 4);
        }

        { // Sub
            final blob.patch.Category category = new blob.patch.Category
                    ("Sub out", 0x80AC, "Sub");
            categories.add(category);

            blob.patch.BusOptions.addChannels(category, model,
                    model.settings.subs, ch -> 0x3002 |
                    ch.number << 4);
        }

        { // Matrix
            final blob.patch.Category category = new blob.patch.Category
                    ("Matrix out", 0x800C, "Mtx");
            categories.add(category);

            blob.patch.BusOptions.addChannels(category, model,
                    model.settings.matrices, ch -> 0x3806 |
                    ch.number << 4);
        }

        { // Monitor
            final blob.patch.Category category = new blob.patch.Category
                    ("Monitor out", 0x0001, "Mon");
            // Monitor L and R take fixed values and use no numbering function.
            category.entries.add(new Option(0x2C08, "L"));
            category.entries.add(new Option(0x2C18, "R"));
            categories.add(category);
        }

        return categories;
    }
}
