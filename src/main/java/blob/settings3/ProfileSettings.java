/*
 * Channel configuration for this model. The constructor sets counts for inputs, masters, auxes and
 * returns and for three extra channel types. It attaches the extra types as children of inputs and
 * auxes, gives masters the inputs' children, and then calls refresh. The overrides adjust lookup
 * and counting around videoChannel.
 */
package blob.settings3;

import blob.channel.ChannelType;
import blob.config.MixerSettings;
import blob.config.SettingsExtension;
import blob.extensions.StandardExtension;

import java.util.ArrayList;
import java.util.List;

public final class ProfileSettings extends MixerSettings {

    public ProfileSettings() {
        inputs.count = 24;
        masters.count = 1;
        masters.enabled = true;
        auxes.count = 2;
        videoChannel.offset = -1;
        videoChannel.count = 2;
        signatureChannel.count = 8;
        statusChannel.count = 2;
        returns.count = 6;
        inputs.add(signatureChannel);
        inputs.add(videoChannel);
        inputs.add(statusChannel);
        // This assigns the reference, not a copy, so masters and inputs share one children object
        // holding all three extra types.
        masters.children = inputs.children;
        auxes.add(signatureChannel);
        auxes.add(statusChannel);

        // Runs last, after every count and child has been set.
        refresh();
    }

    @Override
    public final List<ChannelType> getExtraChannels() {
        final List<ChannelType> channels = new ArrayList<>();
        channels.add(signatureChannel);
        channels.add(videoChannel);
        channels.add(statusChannel);
        return channels;
    }

    /**
     * Lists six types. videoChannel is absent here but present in getExtraChannels, and getChannel
     * returns it for negative ids.
     */
    @Override
    public final List<ChannelType> getAllChannels() {
        final List<ChannelType> channels = new ArrayList<>();
        channels.add(inputs);
        channels.add(masters);
        channels.add(auxes);
        channels.add(signatureChannel);
        channels.add(statusChannel);
        channels.add(returns);
        return channels;
    }

    @Override
    public final ChannelType getChannel(int channelId) {
        // Any negative id, not just -1, selects videoChannel. Ids of zero or more use the base
        // lookup.
        if (channelId < 0) {
            return videoChannel;
        } else {
            return super.getChannel(channelId);
        }
    }

    @Override
    public final int getChannelCount() {
        // Subtracts videoChannel.count, set to 2 in the constructor, from the base total. For
        // example, a base total of 40 would give 38.
        return super.getChannelCount() - videoChannel.count;
    }

    @Override
    public final SettingsExtension createExtension() {
        return new StandardExtension();
    }

    @Override
    public final String getModel() {
        return "dax";
    }
}
