package blob.paths;

import blob.util.Pair;

/**
 * Comma-style channel paths: each path starts with the channel's label ("Mix,3"), and a send path
 * with the label of the mix it goes to ("Mix,3/ToMix,2").
 */
public abstract class DefaultChannelPaths extends blob.params.ModelPaths {
    protected DefaultChannelPaths(blob.channel.Channel model) {
        super(model);
    }

    /**
     * The label of this model's channel; n picks the side of a stereo channel.
     */
    public abstract String currentChannelLabel(int n);

    /**
     * Every path starts with side 0 of the label, so both sides of a stereo channel share one
     * path.
     */
    protected final String channelPrefix() {
        return currentChannelLabel(0);
    }

    /**
     * This model has no such parameter, and null tells callers to skip it.
     */
    public String toMonoOnPath() {
        return null;
    }

    public String patchSelectPath() {
        return null;
    }

    /**
     * The path of an assign row and whether it applies to this channel; null past the last row.
     */
    public Pair<String, Boolean> assignEntry(int row) {
        return null;
    }

    public String mixSendPath(blob.routing.ChannelRange channel, int index, int stereo) {
        // Only index affects the path: label "Mix,3" with index 2 gives "Mix,3/ToMix,2". The
        // channel and stereo arguments do not change it.
        return channelPrefix() + "/ToMix," + index;
    }

    public String sendPrePostPath(blob.routing.ChannelRange channel, int index, int stereo) {
        return mixSendPath(channel, index, stereo) + "/PrePost";
    }
}
