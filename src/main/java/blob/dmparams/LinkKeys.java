/*
 * Builds the string keys under which the link options of input and output strips and the source
 * page's names and flags are stored, always by passing segments to NameUtil.joinPath. Strip keys
 * are links, then in or out, then the strip number, then the option's own path; source keys start
 * with src, then slot or route. The strip keys are static, while the source keys are instance
 * methods and so need a LinkKeys object.
 */
package blob.dmparams;

import blob.datamodel.NameUtil;

/**
 * Keys of the link options of the input and output strips (numbered from 1) and of the source
 * page entries.
 */
public final class LinkKeys {

    /**
     * The option segments are joined on their own first and passed as one argument after the strip
     * number, so an option made of two parts, such as "mix" and 5, still comes last; the strip
     * number is not range-checked.
     */
    private static String input(int strip, Object... option) {
        return NameUtil.joinPath("links", "in", strip, NameUtil.joinPath(option));
    }

    /**
     * Same layout as input but under "out", so an input and an output key of the same strip and
     * option never match.
     */
    private static String output(int strip, Object... option) {
        return NameUtil.joinPath("links", "out", strip, NameUtil.joinPath(option));
    }

    public static String inputFader(int strip) { return input(strip, "fader"); }
    public static String inputMute(int strip) { return input(strip, "mute"); }
    public static String inputMuteGroups(int strip) { return input(strip, "muteGrp"); }
    public static String inputDcaGroups(int strip) { return input(strip, "dcaGrp"); }
    public static String inputMixSend(int strip) { return input(strip, "mixSend"); }
    public static String inputMixSendOn(int strip) { return input(strip, "mixSendOn"); }
    /**
     * One key per strip and mix pair, e.g. strip 2 and mix 5 join "mix" and 5 as the option of
     * strip 2.
     */
    public static String inputMixLink(int strip, int mix) { return input(strip, "mix", mix); }
    public static String inputGain(int strip) { return input(strip, "gain"); }
    public static String inputSourceSelect(int strip) { return input(strip, "srcSel"); }
    public static String inputTrim(int strip) { return input(strip, "trim"); }
    public static String inputFilter(int strip) { return input(strip, "filter"); }
    /**
     * Input dynamics take an index, so each input strip has one dyn key per processor number.
     */
    public static String inputDyn(int strip, int dyn) { return input(strip, "dyn", dyn); }
    public static String inputEq(int strip) { return input(strip, "eq"); }
    public static String inputEqDynOrder(int strip) { return input(strip, "eqDynOrder"); }
    public static String inputInsert(int strip) { return input(strip, "insert"); }
    public static String inputDelay(int strip) { return input(strip, "delay"); }
    public static String inputPanRouting(int strip) { return input(strip, "panRouting"); }
    public static String inputMatrixSend(int strip) { return input(strip, "mtxSend"); }
    public static String inputMatrixSendOn(int strip) { return input(strip, "mtxSendOn"); }
    public static String inputMatrixLink(int strip, int matrix) { return input(strip, "mtx", matrix); }

    public static String outputFader(int strip) { return output(strip, "fader"); }
    public static String outputMute(int strip) { return output(strip, "mute"); }
    public static String outputMuteGroups(int strip) { return output(strip, "muteGrp"); }
    public static String outputDcaGroups(int strip) { return output(strip, "dcaGrp"); }
    public static String outputFilter(int strip) { return output(strip, "filter"); }
    /**
     * Unlike inputDyn this takes no index, so each output strip has a single dyn key.
     */
    public static String outputDyn(int strip) { return output(strip, "dyn"); }
    public static String outputEq(int strip) { return output(strip, "eq"); }
    public static String outputEqDynOrder(int strip) { return output(strip, "eqDynOrder"); }
    public static String outputInsert(int strip) { return output(strip, "insert"); }
    public static String outputDelay(int strip) { return output(strip, "delay"); }
    public static String outputPanRouting(int strip) { return output(strip, "panRouting"); }
    public static String outputMatrixSend(int strip) { return output(strip, "mtxSend"); }
    public static String outputMatrixSendOn(int strip) { return output(strip, "mtxSendOn"); }
    public static String outputMatrixLink(int strip, int matrix) { return output(strip, "mtx", matrix); }

    /**
     * Name of the slot source of a slot.
     */
    public String channelSourceKey(int slot) {
        // The slot number sits between "slot" and "name", so each slot has its own name key.
        return NameUtil.joinPath("src", "slot", slot, "name");
    }

    /**
     * Same path as the slot's name key but ending in "flag", so the name and flag of a slot differ
     * only in the last segment.
     */
    public String channelSourceFlagKey(int slot) {
        return NameUtil.joinPath("src", "slot", slot, "flag");
    }

    /**
     * Name of the source of a channel of a route.
     */
    public String routeSourceKey(int route, int channel) {
        // The channel follows the route number, so each pair of route and channel has its own name
        // key.
        return NameUtil.joinPath("src", "route", route, channel, "name");
    }

    public String routeSourceFlagKey(int route, int channel) {
        return NameUtil.joinPath("src", "route", route, channel, "flag");
    }

    /**
     * The "grp" segment keeps group names apart from channel names of the same numbers, e.g. route
     * 1 group 2 gives src, route, 1, grp, 2, name, while route 1 channel 2 gives src, route, 1, 2,
     * name.
     */
    public String routeGroupKey(int route, int group) {
        return NameUtil.joinPath("src", "route", route, "grp", group, "name");
    }
}
