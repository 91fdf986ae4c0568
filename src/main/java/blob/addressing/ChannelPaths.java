package blob.addressing;

import blob.bus.BusGroup;

/**
 * Paths of a device model's per-channel settings.
 */
public class ChannelPaths {
    /**
     * The oscillator assign of channel index of the group; side 1 is the right half of a stereo
     * channel.
     */
    public String oscillatorPath(BusGroup group, int index, int side) {
        // Example: offset 8, index 2, stereo, side 1 gives "Setup/Oscillator/Assign/10R". Any side
        // other than 0 means R, and mono gets no suffix.
        return "Setup/Oscillator/Assign/" + (group.offset + index) + (group.stereo ? (side == 0 ? "L" : "R") : "");
    }

    /** The source patched to XLR output index. */
    public String xlrOutputPath(int index) {
        return "Routing/Output/XLR/" + index;
    }

    /** The source patched to USB output index. */
    public static String usbOutputPath(int index) {
        return "Routing/Output/USB/" + index;
    }

    /** The source patched to Dante output index. */
    public static String danteOutputPath(int index) {
        return "Routing/Output/Dante/" + index;
    }
}
