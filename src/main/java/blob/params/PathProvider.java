/*
 * Returns, for one channel strip, the key under which each of its controls is stored; some keys
 * take a bus, a channel, a bank or an EQ band, so one strip can name many sends and bands.
 */
package blob.params;

import blob.bus.Bus;

/**
 * The parameter keys of one channel strip.
 */
public interface PathProvider {
    String namePath();
    String colorPath();
    String mixPath();
    String mutePath();
    String subMaskPath();
    String panPath();
    String soloPath();
    String trimPath();
    String invertPath();
    String hpFreqPath();
    String hpBypassPath();
    String hpSlopePath();
    /**
     * Send keys depend on the target bus, the channel and the bank; the send pan key takes no
     * bank.
     */
    String sendLevelPath(Bus bus, int channel, int bank);
    String sendMutePath(Bus bus, int channel, int bank);
    String sendPanPath(Bus bus, int channel);
    String sendPostPath(Bus bus, int channel, int bank);
    String delayPath();
    String delayOnPath();
    String gateBypassPath();
    String gateThreshPath();
    String gateDepthPath();
    String gateAttackPath();
    String gateHoldPath();
    String gateReleasePath();
    String compBypassPath();
    String compThreshPath();
    String compRatioPath();
    String compGainPath();
    String compAttackPath();
    String compReleasePath();
    String compKneePath();
    String compAutoPath();
    String eqBypassPath();
    /**
     * EQ band keys take a channel type as well as the band index.
     */
    String eqFreqPath(int bandIndex, int channelType);
    String eqGainPath(int bandIndex, int channelType);
    String eqQPath(int bandIndex, int channelType);
    String eqTypePath(int bandIndex, int channelType);
    String eqBandBypassPath(int bandIndex);
    String geqBypassPath();
    String geqPeakPath(int iconIndex);
    String vcaMaskPath(int ch);
    String muteGroupMaskPath(int fx);
    String insertEnablePath();
}
