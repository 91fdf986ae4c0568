package blob.core;

import blob.channel.Channel;
import blob.property.Property;

/**
 * What the user has selected in the app.
 */
public class Selection {
    /**
     * Starts with no channel; readers must handle null until one is selected.
     */
    public final Property<Channel> channel = new Property<>(null);
}
