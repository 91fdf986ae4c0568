package blob.params;

import blob.text.Formats;

/**
 * Turns a processor's reading (such as its gain reduction meter) into dB.
 */
@FunctionalInterface
public interface ValueMapper {
    float toDb(float u);

    /**
     * Converts the raw reading to dB first; formatOutput takes a value already in dB.
     */
    default String formatInput(float u) {
        return Formats.format(toDb(u), 1, false) + " dB";
    }

    default String formatOutput(float x) {
        return Formats.format(x, 1, false) + " dB";
    }
}
