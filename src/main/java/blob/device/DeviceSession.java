package blob.device;

import blob.channel.Headamp;
import blob.property.Property;

/**
 * The headamp that feeds one input of a channel, as the patch of the mixer changes it: the mixer
 * model sets the headamp, and listeners are told the new one. Null until the first is set.
 */
public class DeviceSession extends Property<Headamp> {
    public DeviceSession() {
        // Starts empty, so getHeadamp returns null until the model sets a headamp.
        super(null);
    }

    public Headamp getHeadamp() {
        return get();
    }
}
