package blob.cldevice;

import blob.claddress.ClAddressMap;
import blob.mixer.Mixer;
import blob.peq.EqResponse;
import blob.slot.SlotGroup;
import blob.table.ValueTable;

/**
 * Mixer model of the CL console family, built by a slot group. The value tables of its
 * parameters and the response its PEQs are drawn with are not known to the program: they stay
 * empty, and the parameters hold plain values.
 */
public final class ClDevice extends Mixer<ClDevice> {
    public final ClAddressMap addressMap = new ClAddressMap();
    public final Tables tables = new Tables();
    public ValueTable frequencyTable;
    public ValueTable qTable;
    public EqResponse response;

    public ClDevice(SlotGroup slots) {
    }

    /**
     * The value table of the key: null, as no table is known.
     */
    public ValueTable table(String key) {
        return null;
    }

    public static final class Tables {
        public ValueTable geqGain;
    }
}
