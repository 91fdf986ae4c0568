/*
 * Gives, for one channel, the text path of each channel parameter, grouped by stage from input
 * gain and labels through fader, delay, stereo image, filters, EQ and dynamics to insert, direct
 * out and sends. Most take no argument, and the rest are indexed by row, band or send target.
 */
package blob.paths;

import blob.util.Pair;

/**
 * The text path of each channel parameter of one channel of a mixer; a parameter the mixer lacks
 * has the path null.
 */
public interface ChannelParamPaths {
    String toMonoOnPath();
    String patchSelectPath();
    /**
     * Returns a path paired with a boolean flag for the given row, rather than a bare path.
     */
    Pair<String, Boolean> assignEntry(int row);
    String faderAssignPath();
    String analogGainPath();
    String analogGainLedPath();
    String analogGainTrackingPath();
    String digitalGainPath();
    String digitalGainLedPath();
    String labelNamePath();
    String labelColorPath();
    String iconPath();
    String commentPath();
    String categoryPath();
    String faderOnPath();
    String faderLevelPath();
    String extraFaderLevelPath(int row);
    String attenuateOnPath();
    String attenuateLevelPath();
    String delayOnPath();
    String delayTimePath();
    String balanceLevelPath();
    String balanceOnPath();
    String widthOnPath();
    String widthLevelPath();
    String rotateOnPath();
    /**
     * Direct paths are addressed by a row and a speaker row together.
     */
    String directOnPath(int row, int speakerRow);
    String directLevelPath(int row, int speakerRow);
    String rotateLevelPath();
    String rolePath();
    String cuePath();
    String monitorSipPath();
    String meterTapPath();
    String hpfOnPath();
    String hpfFreqPath();
    String lpfOnPath();
    String lpfFreqPath();
    String patchInPath();
    /**
     * Per-band EQ values take both a band and a second index n; type, slope, bypass and shape take
     * n alone.
     */
    String eqBandFreqPath(int band, int n);
    String eqBandGainPath(int band, int n);
    String eqBandWidthPath(int band, int n);
    String eqBandOnPath(int band, int n);
    String eqBandTypePath(int n);
    String eqOnPath();
    String eqAttenuatorPath();
    String eqBandSlopePath(int n);
    String eqBandBypassPath(int n);
    String eqBandShapePath(int n);
    String eqFlatPath();
    String dynOnPath();
    String dynThresholdPath();
    String dynRatioPath();
    String dynAttackPath();
    String dynReleasePath();
    String dynGainPath();
    String dynKneePath();
    String dynTypePath();
    String keyInPath();
    String insertOnPath();
    String insertPointPath();
    String directOutPointPath();
    /**
     * Send paths take a channel range and up to two indexes; the pan path takes one index.
     */
    String sendLevelPath(blob.routing.ChannelRange channel, int n, int n2);
    String sendOnPath(blob.routing.ChannelRange channel, int n, int n2);
    String sendPanPath(blob.routing.ChannelRange channel, int n);
    String sendPrePostPath(blob.routing.ChannelRange channel, int n, int n2);
}
