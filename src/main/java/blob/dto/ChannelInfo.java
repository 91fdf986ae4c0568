/*
 * A channel's index and name, the name read once from its settings when built.
 */
package blob.dto;

import blob.annotation.Exposed;
import blob.channel.Channel;

public class ChannelInfo {
    @Exposed
    public int index;
    @Exposed
    public String name;

    public ChannelInfo(int index, Channel channel) {
        this.index = index;
        this.name = channel.settings.name.get();
    }
}
