/*
 * Adds Setup oscillator send-assignment paths and Processing paths for built-in output patch
 * sources and slot head-amp gain and phantom power, each numbered by port index.
 */
package blob.mixer;

public class ProcessingPaths extends blob.paths.SetupPaths {
    // /Setup section

    @Override
    public final String oscillatorAssignPath(blob.routing.ChannelRange channel, int n, int k) {
        // A stereo mix with n = 1, k = 0 yields Setup/Oscillator/SendAssign/StMix,2.
        return "Setup/Oscillator/SendAssign/"
                + blob.mixer.ChannelPaths.channelLabel(channel, n, k);
    }

    // /Processing section

    @Override
    public final String outputPatchSourcePath(int n) {
        return "Processing/BuiltIn/OutputPort," + n + "/Patch/Source";
    }

    @Override
    public final String slotHeadAmpGainPath(int n) {
        return "Processing/Slot/InputPort," + n + "/HeadAmp/Gain";
    }

    @Override
    public final String slotPhantomPath(int n) {
        return "Processing/Slot/InputPort," + n + "/HeadAmp/48V";
    }
}
