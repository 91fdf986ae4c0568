/*
 * Builds the string keys of CL rack parameters. Each public method passes a slash-separated name
 * and two numbers to path. path lowercases the name, inserts the first number after its first
 * segment and appends the second number at the end. The methods differ only in the name and in
 * which arguments fill the two number slots; parameters with only one index put 0 in the last
 * slot.
 */
package blob.claddress;

/**
 * Paths of the rack parameters of the CL console family, keys of the mixer's parameters: the
 * parameter's kind, its first number, its name and its second number, joined by dots
 * ("geq.1.band31.gain.0"), named after the parameters.
 */
public final class ClAddressMap {
    private static String path(String name, int a, int b) {
        // The split limit of 2 keeps everything after the first slash together, and the remaining
        // slashes become dots: "Peq/Band/Gain" with 2 and 5 gives "peq.2.band.gain.5". Every name
        // passed here has a slash, which parts[1] needs.
        String[] parts = name.toLowerCase().split("/", 2);
        return parts[0] + "." + a + "." + parts[1].replace('/', '.') + "." + b;
    }

    public static String fxType(int module) {
        return path("Effect/Type", module, 0);
    }

    public static String fxParam(int module, int param) {
        return path("Effect/Param", module, param);
    }

    public static String slotType(int band) {
        return path("Geq/Type", band, 0);
    }

    public static String geqEnabled(int band, int channel) {
        return path("Geq/On", band, channel);
    }

    public static String geqBand(int band, int channel, int index) {
        // index counts from 0 but band names count from 1: index 30, band 1 and channel 0 give
        // "geq.1.band31.gain.0".
        return path("Geq/Band" + (index + 1) + "/Gain", band, channel);
    }

    public static String peqEnabled(int peq) {
        return path("Peq/On", peq, 0);
    }

    public static String bandEnabled(int peq, int band) {
        return path("Peq/Band/On", peq, band);
    }

    public static String bandFrequency(int peq, int band) {
        return path("Peq/Band/Freq", peq, band);
    }

    public static String bandGain(int peq, int band) {
        return path("Peq/Band/Gain", peq, band);
    }

    public static String bandQ(int peq, int band) {
        return path("Peq/Band/Q", peq, band);
    }

    public static String filterEnabled(int peq, int filter) {
        return path("Peq/Filter/On", peq, filter);
    }

    public static String filterFrequency(int peq, int filter) {
        return path("Peq/Filter/Freq", peq, filter);
    }

    public static String filterSlope(int peq, int filter) {
        return path("Peq/Filter/Slope", peq, filter);
    }

    public static String notchEnabled(int peq, int notch) {
        return path("Peq/Notch/On", peq, notch);
    }

    public static String notchFrequency(int peq, int notch) {
        return path("Peq/Notch/Freq", peq, notch);
    }

    public static String notchQ(int peq, int notch) {
        return path("Peq/Notch/Q", peq, notch);
    }
}
