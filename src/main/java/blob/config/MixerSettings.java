package blob.config;

import blob.channel.ChannelType;

import java.util.List;

/**
 * The channel kinds of a mixer model and their counts; channel ids run through the kinds in the
 * order of the fields.
 */
public abstract class MixerSettings {
    public final ChannelType inputs = new ChannelType(0);
    public final ChannelType masters = new ChannelType(1);
    public final ChannelType auxes = new ChannelType(2);
    public final ChannelType videoChannel = new ChannelType(3);
    public final ChannelType signatureChannel = new ChannelType(4);
    public final ChannelType statusChannel = new ChannelType(5);
    public final ChannelType returns = new ChannelType(6);

    private List<ChannelType> kinds() {
        // This order fixes the order of channel ids; reordering it renumbers every channel after
        // the change.
        return List.of(inputs, masters, auxes, videoChannel, signatureChannel, statusChannel, returns);
    }

    /**
     * Gives each kind the id of its first channel, after the channels of the kinds before it; a
     * kind with a negative offset keeps it and takes no ids.
     */
    public void refresh() {
        int id = 0;
        for (ChannelType kind : kinds()) {
            // Skipped kinds take no ids. Inputs 24 and masters 1 give inputs offset 0, masters 24
            // and auxes 25.
            if (kind.offset < 0) continue;
            kind.offset = id;
            id += kind.count;
        }
    }

    /**
     * The kind holding the channel id, or null.
     */
    public ChannelType getChannel(int channelId) {
        // The upper bound is exclusive: offset 24 with count 1 holds only id 24.
        for (ChannelType kind : kinds())
            if (kind.offset >= 0 && channelId >= kind.offset && channelId < kind.offset + kind.count) return kind;
        return null;
    }

    public int getChannelCount() {
        int count = 0;
        // Counts every kind, those with a negative offset too, so this may exceed the ids refresh
        // hands out.
        for (ChannelType kind : kinds()) count += kind.count;
        return count;
    }

    public abstract List<ChannelType> getExtraChannels();

    public abstract List<ChannelType> getAllChannels();

    public abstract SettingsExtension createExtension();

    public abstract String getModel();
}
