package blob.mixermodel;

import blob.adapter.LambdaProperty;
import blob.binding.Binding;
import blob.channel.Channel;
import blob.layout.ChannelLayout;
import blob.bus.Bus;
import blob.dmix.MeterLoader;
import blob.layout.BusLayout;
import blob.mixer.Mixer;
import blob.property.Property;
import blob.stripmodel.StripModel;

/**
 * A mixer whose parameters are addressed by dotted keys with a strip prefix ("i.3.mute", "m.mix").
 * Its strips are laid out from the keys the mixer reported; until then it has none. Creating it
 * makes its meter loader the current meter source.
 */
public final class MixerModel extends Mixer<MixerModel> {
    /**
     * Key prefix letter of each bus group, in BusLayout's strip order.
     */
    private static final String PREFIXES = "ifsarxmv";
    /**
     * Key names of the meter taps, in the order of a strip's levels.
     */
    private static final String[] METER_TAPS = {"pre", "post", "dynin", "gate", "comp"};

    /**
     * No strips in any group until layOut runs.
     */
    public BusLayout layout = new BusLayout(new int[PREFIXES.length()]);
    public StripModel[] strips = new StripModel[0];
    /**
     * The spectrum analyzer; null when the model has none, and RTA frames are then dropped.
     */
    public Analyzer analyzer;

    public MixerModel() {
        // The loader is not kept; creating it is what makes it the current meter source.
        new MeterLoader(this);
    }

    /**
     * Lays out the strips from the parameter keys: a bus group has as many strips as the highest
     * index under its prefix plus one; the main bus has one when it has any key. Each strip is one
     * of the mixer's channels.
     */
    public void layOut() {
        int[] counts = new int[PREFIXES.length()];
        for (String key : parameters.keys()) {
            // A key counts only if a known prefix letter is followed by a dot: "i.3.mute" is group
            // 0, while "q.1" and "im" are skipped.
            int group = key.length() > 2 && key.charAt(1) == '.' ? PREFIXES.indexOf(key.charAt(0)) : -1;
            if (group < 0) continue;
            // Main-bus keys carry no index, so any such key gives the main bus one strip.
            if (key.charAt(0) == 'm') {
                counts[group] = 1;
                continue;
            }
            int end = key.indexOf('.', 2);
            try {
                // "i.3.mute" and "i.3" both give index 3, so group i gets at least 4 strips; a
                // negative index never raises the count.
                counts[group] = Math.max(counts[group], Integer.parseInt(key.substring(2, end < 0 ? key.length() : end)) + 1);
            } catch (NumberFormatException e) {
                // not a strip key
            }
        }
        // A new scan replaces the whole layout, and all strips are rebuilt.
        BusLayout layout = new BusLayout(counts);
        StripModel[] strips = new StripModel[layout.stripCount()];
        for (int group = 0; group < layout.buses.length; group++) {
            Bus bus = layout.buses[group];
            for (int i = 0; i < bus.count; i++) {
                StripModel strip = strips[bus.offset + i] = new StripModel(bus, i);
                // The strip's meter levels, read when asked: "i.3.meter.pre", "m.meter.post"
                String key = PREFIXES.charAt(group) + (bus == layout.main ? "" : "." + i) + ".meter.";
                for (int tap = 0; tap < METER_TAPS.length; tap++) {
                    // A copy, because the lambda needs an effectively final index.
                    int t = tap;
                    // On every layOut, register replaces the earlier meter property under the same
                    // key.
                    parameters.register(new LambdaProperty<>(key + METER_TAPS[tap], () -> strip.levels[t], null));
                }
            }
        }
        // The fields are assigned only once every strip is built.
        this.strips = strips;
        this.layout = layout;
        Channel[] channels = new Channel[strips.length];
        for (int i = 0; i < channels.length; i++)
            channels[i] = new Channel(i, null);
        // Channels are numbered by strip place, and config and definition share one layout.
        config.channels = new ChannelLayout(channels, new Binding[0]);
        definition.channels = config.channels;
    }



    public static final class Analyzer {
        public Property<float[]> spectrum;
    }
}
