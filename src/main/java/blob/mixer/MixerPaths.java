/*
 * Maps each parameter of one channel model to an address of the form MIXER:Current/<type>/<leaf>
 * <channel> <second index>. Only the label, fader, role and four send methods ever produce an
 * address; every other path method returns null. The type segment and channel number come from the
 * model's own range through mixerTypeName and channelNumber. Send addresses also take a target
 * range, whose tag and number come from typeTag and channelOffset. A stereo mix, as source or as
 * send target, is numbered after the mono mixes and takes two numbers.
 */
package blob.mixer;

import blob.util.Pair;

public final class MixerPaths extends blob.params.ModelPaths implements blob.paths.ChannelParamPaths {
    public MixerPaths(blob.channel.Channel model) {
        super(model);
    }

    /**
     * This model has no to-mono address, so the method returns null; the same holds for each
     * null-returning path method below.
     */
    @Override
    public final String toMonoOnPath() {
        return null;
    }

    @Override
    public final String patchSelectPath() {
        return null;
    }

    @Override
    public final Pair<String, Boolean> assignEntry(int row) {
        return null;
    }

    @Override
    public final String faderAssignPath() {
        return null;
    }

    @Override
    public final String analogGainPath() {
        return null;
    }

    @Override
    public final String analogGainLedPath() {
        return null;
    }

    @Override
    public final String analogGainTrackingPath() {
        return null;
    }

    @Override
    public final String digitalGainPath() {
        return null;
    }

    @Override
    public final String digitalGainLedPath() {
        return null;
    }

    @Override
    public final String labelNamePath() {
        // The second index is always 0 here: an input channel with index 5 gives
        // MIXER:Current/InCh/Label/Name 5 0.
        return "MIXER:Current/" + mixerTypeName() + "/Label/Name "
                + channelNumber() + " " + 0;
    }

    @Override
    public final String labelColorPath() {
        return "MIXER:Current/" + mixerTypeName() + "/Label/Color "
                + channelNumber() + " " + 0;
    }

    @Override
    public final String iconPath() {
        return null;
    }

    @Override
    public final String commentPath() {
        return null;
    }

    @Override
    public final String categoryPath() {
        return null;
    }

    @Override
    public final String faderOnPath() {
        return "MIXER:Current/" + mixerTypeName() + "/Fader/On "
                + channelNumber() + " " + 0;
    }

    @Override
    public final String faderLevelPath() {
        // A stereo mix source at index 1 with 16 mono mixes gives MIXER:Current/Mix/Fader/Level 18
        // 0. mixerTypeName says Mix for stereo mixes too, and channelNumber adds the mono mix
        // count to twice the index.
        return "MIXER:Current/" + mixerTypeName() + "/Fader/Level "
                + channelNumber() + " " + 0;
    }

    @Override
    public final String extraFaderLevelPath(int row) {
        return null;
    }

    @Override
    public final String attenuateOnPath() {
        return null;
    }

    @Override
    public final String attenuateLevelPath() {
        return null;
    }

    @Override
    public final String delayOnPath() {
        return null;
    }

    @Override
    public final String delayTimePath() {
        return null;
    }

    @Override
    public final String balanceLevelPath() {
        return null;
    }

    @Override
    public final String balanceOnPath() {
        return null;
    }

    @Override
    public final String widthOnPath() {
        return null;
    }

    @Override
    public final String widthLevelPath() {
        return null;
    }

    @Override
    public final String rotateOnPath() {
        return null;
    }

    @Override
    public final String directOnPath(int row, int speakerRow) {
        return null;
    }

    @Override
    public final String directLevelPath(int row, int speakerRow) {
        return null;
    }

    @Override
    public final String rotateLevelPath() {
        return null;
    }

    @Override
    public final String rolePath() {
        // Uses the same type segment and channel numbering as the label and fader paths.
        return "MIXER:Current/" + mixerTypeName() + "/Role "
                + channelNumber() + " " + 0;
    }

    @Override
    public final String cuePath() {
        return null;
    }

    @Override
    public final String monitorSipPath() {
        return null;
    }

    @Override
    public final String meterTapPath() {
        return null;
    }

    @Override
    public final String hpfOnPath() {
        return null;
    }

    @Override
    public final String hpfFreqPath() {
        return null;
    }

    @Override
    public final String lpfOnPath() {
        return null; 
    }

    @Override
    public final String lpfFreqPath() {
        return null;
    }

    @Override
    public final String patchInPath() {
        return null;
    }

    @Override
    public final String eqBandFreqPath(int band, int n) {
        return null;
    }

    @Override
    public final String eqBandGainPath(int band, int n) {
        return null;
    }

    @Override
    public final String eqBandWidthPath(int band, int n) {
        return null;
    }

    @Override
    public final String eqBandOnPath(int band, int n) {
        return null;
    }

    @Override
    public final String eqBandTypePath(int n) {
        return null;
    }

    @Override
    public final String eqOnPath() {
        return null;
    }

    @Override
    public final String eqAttenuatorPath() {
        return null;
    }

    @Override
    public final String eqBandSlopePath(int n) {
        return null;
    }

    @Override
    public final String eqBandBypassPath(int n) {
        return null;
    }

    @Override
    public final String eqBandShapePath(int n) {
        return null;
    }

    @Override
    public final String eqFlatPath() {
        return null;
    }

    @Override
    public final String dynOnPath() {
        return null;
    }

    @Override
    public final String dynThresholdPath() {
        return null;
    }

    @Override
    public final String dynRatioPath() {
        return null;
    }

    @Override
    public final String dynAttackPath() {
        return null;
    }

    @Override
    public final String dynReleasePath() {
        return null;
    }

    @Override
    public final String dynGainPath() {
        return null;
    }

    @Override
    public final String dynKneePath() {
        return null;
    }

    @Override
    public final String dynTypePath() {
        return null;
    }

    @Override
    public final String keyInPath () {
        return null;
    }

    @Override
    public final String insertOnPath() {
        return null;
    }

    @Override
    public final String insertPointPath() {
        return null;
    }

    @Override
    public final String directOutPointPath() {
        return null;
    }

    @Override
    public final String sendLevelPath(blob.routing.ChannelRange channel, int n, int n2) {
        // The target's tag picks the send block, and channelOffset gives the target's number
        // within it. An input channel 5 sending to mono mix 3 gives MIXER:Current/InCh/ToMix/Level
        // 5 3.
        return "MIXER:Current/" + mixerTypeName() + "/" + typeTag(channel)
                + "/Level " + channelNumber() + " "
                + channelOffset(channel, n);
    }

    @Override
    public final String sendOnPath(blob.routing.ChannelRange channel, int n, int n2) {
        // Same address shape as sendLevelPath, with the leaf On.
        return "MIXER:Current/" + mixerTypeName() + "/" + typeTag(channel)
                + "/On " + channelNumber() + " "
                + channelOffset(channel, n);
    }

    @Override
    public final String sendPanPath(blob.routing.ChannelRange channel, int n) {
        switch (channel.kind) {
        case 2:
        case 7:
            return null; // panless
        default:
            // Every target kind other than FX bus and matrix gets a Pan address built like
            // sendLevelPath.
            return "MIXER:Current/" + mixerTypeName() + "/"
                    + typeTag(channel) + "/Pan " + channelNumber() + " "
                    + channelOffset(channel, n);
        }
    }

    @Override
    public final String sendPrePostPath(blob.routing.ChannelRange channel, int n, int n2) {
        if (channel.kind == 7)
            return null; // matrix sends have no pre/post
        else
            return "MIXER:Current/" + mixerTypeName() + "/" + typeTag
                    (channel) + "/PrePost " + channelNumber() + " " +
                    channelOffset(channel, n);
    }

    // end path methods

    private String mixerTypeName() {
        // The short type segment used in every address. A stereo bus becomes Mono when its range
        // has a mono bus set, otherwise St, and unlisted kinds give null.
        switch (model.range.kind) {
        case 7:
            return "Mtrx";
        case 4:
            return "Mix";
        case 3:
            return "FxRtnCh";
        case 0:
            return "InCh";
        case 6:
            return model.range.monoBus != null ? "Mono" : "St";
        case 1:
            return "StInCh";
        case 8:
            return "DCA";
        default:
            return null;
        }
    }

    /**
     * Stereo mixes follow the mono mixes and take every second number: with 16 mono mixes, stereo
     * index 0 is 16 and index 2 is 20.
     */
    private int channelNumber() {
        switch (model.range.kind) {
        case 4:
            // A mono mix leaves the switch without returning and, like every other kind, falls to
            // its plain index below.
            if (model.range.stereo) // interleaved
                return model.config.mixes.count + (model.info.index << 1);
        }
        return model.info.index;
    }

    /**
     * Only matrix, FX bus, mix and stereo-bus targets have a tag; any other type gives null in the path.
     */
    private static String typeTag(blob.routing.ChannelRange channel) {
        switch (channel.kind) {
        case 7:
            return "ToMtrx";
        case 2:
            return "ToFx";
        case 4:
            return "ToMix";
        case 6:
            return "ToSt";
        }
        return null;
    }

    /**
     * Number of the send target within its block: a stereo bus target is always 0, and a stereo
     * mix target n is the mono mix count plus 2n. Anything else is n itself. The mono mix count is
     * read from this model's config, not from the target range.
     */
    private int channelOffset(blob.routing.ChannelRange channel, int n) {
        switch (channel.kind) {
        case 6:
            return 0;
        case 4:
            // A mono mix target leaves the switch and uses n unchanged.
            if (channel.stereo) // interleaved
                return model.config.mixes.count + (n << 1);
        }
        return n;
    }
}
