package blob.paths;

/**
 * Text paths of a mixer's setup and processing parameters; a parameter the mixer lacks has the
 * path null.
 */
public abstract class SetupPaths {
    public abstract String oscillatorAssignPath(blob.routing.ChannelRange channel, int n, int k);

    public abstract String outputPatchSourcePath(int n);

    public abstract String slotHeadAmpGainPath(int n);

    public abstract String slotPhantomPath(int n);

    /**
     * Mute masters are absent by default; a mixer that has them overrides both methods.
     */
    public String muteMasterOnPath(int n) {
        return null;
    }

    public String muteMasterNamePath(int n) {
        return null;
    }
}
