package blob.cldevice;

import blob.binding.Binding;
import blob.channel.Channel;
import blob.claddress.ClAddressMap;
import blob.effects.chain.GeqChain;
import blob.layout.ChannelLayout;
import blob.mixer.Mixer;
import blob.peq.EqResponse;
import blob.slot.SlotGroup;
import blob.table.ValueTable;

/**
 * Mixer model of the CL console family, built by a slot group: its rack of 8 FX and as many GEQ
 * slots as the console type has slots. It has no channels. The value tables of its
 * parameters and the response its PEQs are drawn with are not known to the program: they stay
 * empty, and the parameters hold plain values.
 */
public final class ClDevice extends Mixer<ClDevice> {
    public final ClAddressMap addressMap = new ClAddressMap();
    public final Tables tables = new Tables();
    public ValueTable frequencyTable;
    public ValueTable qTable;
    public EqResponse response;
    public final GeqChain rack;

    public ClDevice(SlotGroup slots) {
        // An empty channel layout, which the definition shares as the same object.
        config.channels = new ChannelLayout(new Channel[0], new Binding[0]);
        definition.channels = config.channels;
        // The rack is sized by the console type's slot count.
        rack = new GeqChain(this, slots.owner.type.getSlotCount());
    }

    /**
     * The value table of the key: null, as no table is known.
     */
    public ValueTable table(String key) {
        // Always null, whatever the key, so callers must cope with having no table.
        return null;
    }

    public static final class Tables {
        public ValueTable geqGain;
    }
}
