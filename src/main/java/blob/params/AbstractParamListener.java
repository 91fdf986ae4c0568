package blob.params;

import blob.control.ControlPacket;
import blob.mixer.Mixer;
import blob.property.Property;
import blob.protocol.Protocol;

/**
 * Joins a mixer model's parameters to a session: values the mixer reports are set on the
 * parameters, and each change made in the app is handed to onUpdate(Property) to be sent.
 */
public abstract class AbstractParamListener {

    /**
     * Set while a snapshot of the mixer's state is replayed; only then do keys the model does not
     * have yet become parameters.
     */
    public static boolean polling;

    protected Mixer<?> mixer;

    /**
     * Only the mixer is stored.
     */
    public void attach(Protocol<?, ?> protocol, Mixer<?> mixer) {
        this.mixer = mixer;
    }

    /**
     * Sends a parameter the app changed to the mixer.
     */
    public abstract <T> void onUpdate(Property<T> property);

    /**
     * A value the mixer reported under the packet's name; it is set with this listener as source,
     * so it is not sent back.
     */
    public void onUpdate(ControlPacket packet) {
        // false: look the name up only, without creating a parameter.
        Property<Object> property = mixer.parameters.getProperty(packet.name, false);
        if (property == null) {
            // Outside a snapshot replay, names the model lacks are dropped.
            if (!polling) return;
            Property<Object> created = property = mixer.parameters.getProperty(packet.name, true);
            // Created parameters send app changes to the mixer. Changes set by this listener are
            // skipped, so a reported value is not echoed back.
            created.addListener((value, source) -> {
                if (source != this) onUpdate(created);
            });
        }
        property.set(packet.value, this);
    }
}
