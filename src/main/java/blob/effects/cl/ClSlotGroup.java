package blob.effects.cl;

import blob.cldevice.ClDevice;
import blob.console.ConsoleContext;
import blob.mixer.Mixer;
import blob.slot.SlotGroup;
import blob.version.Version;
import blob.version.Versions;

public final class ClSlotGroup extends SlotGroup {
    /**
     * @param owner owning context
     * @param index slot index
     */
    public ClSlotGroup(final ConsoleContext owner, final int index) {
        super(owner, index);
    }

    @Override
    public final Mixer<?> createDevice() {
        // A new device is created per call and is bound to this slot group.
        return new ClDevice(this);
    }

    @Override
    public final Version[] getFirmwareVersions() {
        // Six fixed versions, all with first part 5, are returned in a new array on every call,
        // so callers may modify the result freely.
        return new Version[] {
                Versions.of(5, 80),
                Versions.of(5, 81),
                Versions.of(5, 90),
                Versions.of(5, 91),
                Versions.of(5, 92),
                Versions.of(5, 93)
        };
    }
}
