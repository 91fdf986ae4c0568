package blob.path;

import blob.control.ControlPacket;
import blob.mixer.Mixer;
import blob.params.AbstractParamListener;
import blob.property.Property;
import blob.protocol.Protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins a mixer model's parameters, keyed by the ids the mixer knows them by, to a session that
 * writes each change made in the app with write(Property).
 */
public abstract class ParameterWriter extends AbstractParamListener {

    @Override
    public void attach(Protocol<?, ?> protocol, Mixer<?> mixer) {
        super.attach(protocol, mixer);
        // Writes every parameter change except those whose source is this writer, so a value that
        // came in through this writer is not sent back.
        mixer.parameters.addListener((property, source) -> {
            if (source != this) write(property);
        });
    }

    /**
     * The keys of the model's parameters.
     */
    public List<String> getNames() {
        // Returns a copy, so changing the list leaves the parameters untouched.
        return new ArrayList<>(mixer.parameters.keys());
    }

    /**
     * Sets the value the mixer reported on the parameter under the packet's name and returns it;
     * null when the model has none.
     */
    public Property<?> find(ControlPacket packet) {
        // The packet is applied first, so the property returned already holds the reported value.
        onUpdate(packet);
        return mixer.parameters.getProperty(packet.name, false);
    }

    public abstract <T> void write(Property<T> property);

    @Override
    public final <T> void onUpdate(Property<T> property) {
        // An update handed in as a property goes straight out through write.
        write(property);
    }
}
