/*
 * Builds control paths for one channel model, deferring to the inherited default paths except
 * where a channel kind needs a different form, and exposes channelLabel as a static helper that
 * other path classes reuse. Stereo mixes are interleaved, so their index is doubled.
 */
package blob.mixer;

import blob.util.Pair;

public final class ChannelPaths extends blob.paths.DefaultChannelPaths {
    public ChannelPaths(final blob.channel.Channel model) {
        super(model);
    }

    @Override
    public final String toMonoOnPath() {
        return channelPrefix() + "/ToMono/On";
    }

    @Override
    public final Pair<String, Boolean> assignEntry(int row) {
        // Rows 0 and 1 are extra entries with no path, whose flag tells whether they apply to this
        // channel's kind. Every later row maps onto the base row minus two, so row 2 here is base
        // row 0.
        if (row == 0) { // input and stereo input channels
            return new Pair<String, Boolean>(null, model.range.kind == 0 ||
                    model.range.kind == 1);
        } else if (row == 1) { // FX return channels
            return new Pair<String, Boolean>(null, model.range.kind == 3);
        } else
            return super.assignEntry(row - 2);
    }

    @Override
    public final String patchSelectPath() {
        return channelPrefix() + "/Patch/Select";
    }

    @Override
    public final String sendPrePostPath(blob.routing.ChannelRange channel, int index, int stereo) {
        if (channel.kind == 7)
            return null; // matrix sends have no pre/post
        return super.sendPrePostPath(channel, index, stereo);
    }

    @Override
    public final String mixSendPath(blob.routing.ChannelRange channel, int index, int stereo) {
        // For a stereo mix target, index 3 gives /ToStMix,6.
        if (channel.kind == 4 && channel.stereo)
            return channelPrefix() + "/ToStMix," + (index << 1); // path interleaved
        return super.mixSendPath(channel, index, stereo);
    }

    @Override
    public final String currentChannelLabel(int n) {
        return channelLabel(model.range, model.info.index, n);
    }

    public static String channelLabel(blob.routing.ChannelRange channel, int n, int k) {
        // For a stereo mix, n counts pairs and k picks the side, so n = 1, k = 1 gives StMix,3. A
        // stereo bus with a mono bus set is labelled just Mono, with no number.
        if (channel.kind == 4 && channel.stereo)
            return typeName(channel) + "," + ((n << 1) + k); // path interleaved
        else if (channel.kind == 6 && channel.monoBus != null)
            return "Mono";
        else
            return typeName(channel) + "," + n;
    }

    private static String typeName(blob.routing.ChannelRange channel) {
        switch (channel.kind) {
        case 0:
            return "InputChannel";
        case 7:
            return "Matrix";
        case 4:
            return channel.stereo ? "StMix" : "Mix";
        case 3:
            return "FxRtnChannel";
        case 1:
            return "StInChannel";
        case 2:
            return "FxBus";
        case 6:
            return "Stereo";
        case 8:
            return "DCA";
        default:
            return null;
        }
    }
}
