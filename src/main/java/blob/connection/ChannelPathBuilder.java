/*
 * Turns a source's position into one numeric address string: block size, then group offset, then
 * one more. Every other path query in this builder returns null. The builder reads the source's
 * channel type, index and settings, plus the ChannelList group for that type, only when describe
 * is called.
 */
package blob.connection;

import blob.channel.ChannelType;
import blob.channels.ChannelList;
import blob.layout.ChannelGroups;
import blob.path.PathBuilder;
import blob.source.Source;

public final class ChannelPathBuilder implements PathBuilder {

    /**
     * Held as its base type ChannelGroups, though the constructor only accepts a ChannelList. Only
     * groupFor is used, in computeOffset.
     */
    private final ChannelGroups owner;
    private final Source<?> source;

    /**
     * Only stores references, so the source may still be under construction. Nothing is read until
     * describe runs.
     */
    public ChannelPathBuilder(ChannelList owner, Source source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public final String sceneNamePath() {
        return null;
    }

    @Override
    public final String sceneIndexPath() {
        return null;
    }

    /**
     * The result is size, plus the group position, plus 1, as decimal text. For example, kind 0,
     * index 3 and a group position of 5 give 250 + 5 + 1, so "256".
     */
    @Override
    public final String describe() {
        return String.valueOf(computeSize() + computeOffset() + 1);
    }

    /**
     * Each channel takes 62 units after a 64-unit start. Kind 0 counts from that start. Kind 1
     * skips every input first. Any other kind also skips two 62-unit blocks per master.
     */
    private int computeSize() {
        final int kind = source.channelType.kind;
        final int i = source.index;

        // Example for kind 0, index 3: 64 + 3 * 62 = 250. The settings are not read on this
        // branch.
        if (kind == 0) {
            return 64 + i * 62;
        } else {
            // With ProfileSettings' 24 inputs this is 64 + 1488 = 1552. So kind 1, index 0 yields
            // 1552.
            int size = 64 + (source.settings.inputs.count * 62);

            if (kind == 1) {
                return size + (i * 62);
            } else {
                // Multiplication binds before the shift, so this is (masters.count * 62) << 1,
                // which equals masters.count * 124. With one master and index 0 the result is 1552
                // + 124 = 1676.
                return size + (source.settings.masters.count * 62 << 1) + (i * 62);
            }
        }
    }

    @Override
    public final String masterFaderPath() {
        return null;
    }

    @Override
    public final String masterMutePath() {
        return null;
    }

    @Override
    public final String masterPanPath() {
        return null;
    }

    @Override
    public final String talkbackPath() {
        return null;
    }

    @Override
    public final String oscillatorPath() {
        return null;
    }

    @Override
    public final String soloPath() {
        return null;
    }

    @Override
    public final String tapTempoPath() {
        return null;
    }

    @Override
    public final String muteGroupPath() {
        return null;
    }

    @Override
    public final String snapshotPath() {
        return null;
    }

    @Override
    public final String sendLevelPath(ChannelType channelType, int channel, int index) {
        return null;
    }

    @Override
    public final String sendPanPath(ChannelType channelType, int channel, int index) {
        return null;
    }

    @Override
    public final String channelPath(ChannelType channelType, int channel) {
        return null;
    }

    @Override
    public final String sendOnPath(ChannelType channelType, int channel, int index) {
        return null;
    }

    @Override
    public final String meterPath() {
        return null;
    }

    @Override
    public final String meterBankPath() {
        return null;
    }

    @Override
    public final String recorderPath() {
        return null;
    }

    @Override
    public final String playerPath() {
        return null;
    }

    @Override
    public final String effectsPath() {
        return null;
    }

    @Override
    public final String effectsReturnPath() {
        return null;
    }

    @Override
    public final String monitorPath() {
        return null;
    }

    @Override
    public final String monitorLevelPath() {
        return null;
    }

    @Override
    public final String lampPath() {
        return null;
    }

    @Override
    public final String clockPath() {
        return null;
    }

    @Override
    public final String sampleRatePath() {
        return null;
    }

    @Override
    public final String inputPatchPath() {
        return null;
    }

    @Override
    public final String outputPatchPath() {
        return null;
    }

    @Override
    public final String routingPath() {
        return null;
    }

    @Override
    public final String presetPath() {
        return null;
    }

    @Override
    public final String libraryPath() {
        return null;
    }

    @Override
    public final String consolePath() {
        return null;
    }

    @Override
    public final String matrixLevelPath(int channel, int index) {
        return null;
    }

    @Override
    public final String matrixOnPath(int channel, int index) {
        return null;
    }

    @Override
    public final String matrixPanPath(int channel, int index) {
        return null;
    }

    @Override
    public final String matrixNamePath(int channel, int index) {
        return null;
    }

    @Override
    public final String dcaLevelPath(int index) {
        return null;
    }

    @Override
    public final String userKeysPath() {
        return null;
    }

    @Override
    public final String dcaMutePath(int index) {
        return null;
    }

    @Override
    public final String dcaNamePath(int index) {
        return null;
    }

    @Override
    public final String muteGroupStatePath(int index) {
        return null;
    }

    @Override
    public final String statusPath() {
        return null;
    }

    /**
     * Asks the ChannelList for the group holding this source's channel type and takes its
     * position(6). This fails with a NullPointerException if the engine's list was still null when
     * the builder was created, or if groupFor returns null.
     */
    private int computeOffset() {
        return owner.groupFor(source.channelType).position(6);
    }
}
