/*
 * Maps each console function of one channel source to its mixer path. Global items such as master,
 * talkback, scenes, meters, clock and patching take no argument, while sends, matrix and DCA
 * entries take a channel type or a channel and an index, so one builder names them all.
 */
package blob.path;

import blob.channel.ChannelType;

/**
 * The mixer paths of one channel source's parameters; null for a path the mixer does not have.
 */
public interface PathBuilder {
    String sceneNamePath();

    String sceneIndexPath();

    /**
     * The source's own id.
     */
    String describe();

    String masterFaderPath();

    String masterMutePath();

    String masterPanPath();

    String talkbackPath();

    String oscillatorPath();

    String soloPath();

    String tapTempoPath();

    String muteGroupPath();

    String snapshotPath();

    /**
     * Sends are addressed by channel type, channel and an index; the channel path takes no index.
     */
    String sendLevelPath(ChannelType channelType, int channel, int index);

    String sendPanPath(ChannelType channelType, int channel, int index);

    String channelPath(ChannelType channelType, int channel);

    String sendOnPath(ChannelType channelType, int channel, int index);

    String meterPath();

    String meterBankPath();

    String recorderPath();

    String playerPath();

    String effectsPath();

    String effectsReturnPath();

    String monitorPath();

    String monitorLevelPath();

    String lampPath();

    String clockPath();

    String sampleRatePath();

    String inputPatchPath();

    String outputPatchPath();

    String routingPath();

    String presetPath();

    String libraryPath();

    String consolePath();

    /**
     * Matrix paths take a channel and an index, with no channel type.
     */
    String matrixLevelPath(int channel, int index);

    String matrixOnPath(int channel, int index);

    String matrixPanPath(int channel, int index);

    String matrixNamePath(int channel, int index);

    String dcaLevelPath(int index);

    String userKeysPath();

    String dcaMutePath(int index);

    String dcaNamePath(int index);

    String muteGroupStatePath(int index);

    String statusPath();
}
