/*
 * Defines a fixed channel layout of six groups, ids 1 to 6, each holding only the configured input
 * channel type. The groups go to the base class through setGroups along with the settings.
 */
package blob.channels;

import blob.channel.ChannelType;
import blob.config.MixerSettings;
import blob.layout.ChannelGroup;
import blob.layout.ChannelGroups;

import java.util.ArrayList;
import java.util.List;

public final class ChannelList extends ChannelGroups {

    public ChannelList(final MixerSettings configuration) {
        final List<ChannelGroup> channels = new ArrayList<>();

        channels.add(new ChannelGroup(1, 1, new ChannelType[]{configuration.inputs}));
        channels.add(new ChannelGroup(2, 1, new ChannelType[]{configuration.inputs}));
        channels.add(new ChannelGroup(3, 6, new ChannelType[]{configuration.inputs}));
        channels.add(new ChannelGroup(4, 1, new ChannelType[]{configuration.inputs}));
        channels.add(new ChannelGroup(5, 2, new ChannelType[]{configuration.inputs}));
        channels.add(new ChannelGroup(6, 2, new ChannelType[]{configuration.inputs}));

        // Called only after all six groups are in the list, so the base receives the full layout
        // in one call.
        setGroups(channels, configuration);
    }
}
