package blob.slot;

import blob.console.ConsoleContext;
import blob.mixer.Mixer;
import blob.version.Version;

/**
 * The mixer model of a console type for a run of firmware versions.
 */
public abstract class SlotGroup {
    public final ConsoleContext owner;
    public final int index;

    protected SlotGroup(ConsoleContext owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    /**
     * Each subclass makes the mixer model of its console type and firmware versions.
     */
    public abstract Mixer<?> createDevice();

    /**
     * The firmware versions this group serves.
     */
    public abstract Version[] getFirmwareVersions();
}
