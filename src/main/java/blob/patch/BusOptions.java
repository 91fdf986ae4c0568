package blob.patch;

import blob.mixer.Mixer;
import blob.routing.ChannelRange;

import java.util.function.ToIntFunction;

/**
 * Options for the channels of a bus range, labelled with the category's prefix and the channel
 * number, and L/R for each side of a stereo range.
 */
public final class BusOptions {
    private BusOptions() {
    }

    /**
     * Adds options in channel order, with left before right in a stereo range. The value function
     * maps each channel to the value written to the port. Labels count from 1: with prefix "Mix",
     * channel 0 of a stereo range gives "Mix 1L" and "Mix 1R".
     */
    public static void addChannels(Category<Option> category, Mixer<?> model, ChannelRange range,
            ToIntFunction<Channel> value) {
        for (int n = 0; n < range.count; n++) {
            if (range.stereo) {
                category.entries.add(new Option(value.applyAsInt(new Channel(n, 0)), category.prefix + " " + (n + 1) + "L"));
                category.entries.add(new Option(value.applyAsInt(new Channel(n, 1)), category.prefix + " " + (n + 1) + "R"));
            } else {
                category.entries.add(new Option(value.applyAsInt(new Channel(n, 0)), category.prefix + " " + (n + 1)));
            }
        }
    }

    /**
     * A channel of a bus range: its number from 0 and, in a stereo range, its side (0 left).
     */
    public static final class Channel {
        /**
         * Counted from 0, while the labels count from 1.
         */
        public final int number;
        public final int side;

        Channel(int number, int side) {
            this.number = number;
            this.side = side;
        }
    }
}
