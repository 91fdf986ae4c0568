/*
 * Describes the CL console family to the surrounding framework. It supplies fixed sizes (5 slots,
 * 25 parameters), a key and a name, three model variants, and factories for the connection, slot
 * groups and model. Each createSlots call wraps one ClSlotGroup built with the inherited owner and
 * the given slot index. The connection receives a literal 25 that is not tied to getParamCount, so
 * the two values must be changed together.
 */
package blob.effects.cl;

import blob.choice.Choice;
import blob.clmodel.ClModel;
import blob.connection.ModelConnection;
import blob.console.ConsoleType;
import blob.console.ConsoleVariant;
import blob.json.JsonNode;
import blob.model.Model;
import blob.module.PanelModule;
import blob.network.AbstractConnection;
import blob.slot.SlotGroup;
import blob.version.Version;
import blob.version.Versions;

import java.util.Arrays;
import java.util.List;

public final class ClEffectType extends ConsoleType {
    public ClEffectType() {
        super("CL");
    }

    @Override
    public final int getSlotCount() {
        return 5;
    }

    @Override
    public final int getParamCount() {
        return 25;
    }

    @Override
    public final String getKey() {
        return "yam_cl";
    }

    @Override
    public final boolean isStereoOnly() {
        return false;
    }

    @Override
    public final AbstractConnection createConnection(final JsonNode settings, final PanelModule module) {
        // The 25 here is written out separately from getParamCount's 25.
        return new ModelConnection(settings, 25);
    }

    @Override
    public final SlotGroup[] createSlots(int slotIndex) {
        // Returns a one-element array, so each slot index maps to exactly one slot group.
        return new SlotGroup[] {
            new ClSlotGroup(owner, slotIndex)
        };
    }

    @Override
    public final Version parseVersion(String version) {
        // substring(1) drops the first character before parsing. An empty string therefore throws
        // StringIndexOutOfBoundsException before Versions.parse is reached.
        return Versions.parse(version.substring(1), 2, 10);
    }

    @Override
    public final List<ConsoleVariant> getOptions() {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove variants. The
        // variant numbers run 0–2 in list order.
        return Arrays.asList(
           new ConsoleVariant("CL1", 0),
           new ConsoleVariant("CL3", 1),
           new ConsoleVariant("CL5", 2)
        );
    }

    @Override
    public final Choice<String>[] getParams() {
        return numberedChoices(24);
    }

    @Override
    public final Model createModel() {
        return new ClModel();
    }

    @Override
    public final String getName() {
        return "ycl";
    }
}
