/*
 * Builds a rack of eight effect modules followed by a caller-given number of GEQ modules, and
 * every slot factory receives the same owning device. Each factory gets two numbers: the section's
 * absolute position in the rack and its position within its own group. For example, GEQ slot 0
 * sits at rack index 8. Views are served as two sublists of the inherited section list, and the
 * tab index chosen by getSection picks between them.
 */
package blob.effects.chain;

import blob.choice.Choice;
import blob.cldevice.ClDevice;
import blob.effect.EffectRack;
import blob.effect.EffectView;
import blob.fx.FxSlotFactory;
import blob.fxcore.EffectModule;
import blob.geq.GeqSlotFactory;

import java.util.ArrayList;
import java.util.List;

public final class GeqChain extends EffectRack<EffectModule> {
    private final List<EffectView<?>> fxSections;
    private final List<EffectView<?>> geqSections;

    public GeqChain(final ClDevice owner, final int slotCount) {
        // Effect sections take indices 0–7 and GEQ sections follow them. For example, slotCount 5
        // gives 13 sections, with GEQ at 8–12.
        final int total = 8 + slotCount;
        setSectionCount(total);
        sections = new EffectModule[total];
        // the first 8 sections are effect slots, the rest GEQ slots
        for (int i = 0; i < 8; i++) {
            sections[i] = new FxSlotFactory(owner, this, i, i).build();
        }
        for (int i = 0; i < slotCount; i++) {
            sections[i + 8] = new GeqSlotFactory(owner, this, i + 8, i).build();
        }
        // subList returns views backed by sectionList rather than copies. It throws
        // IndexOutOfBoundsException if that list holds fewer than 8 + slotCount entries at this
        // point.
        fxSections = sectionList.subList(0, 8);
        geqSections = sectionList.subList(8, 8 + slotCount);
    }

    @Override
    public final List<EffectView<?>> getSection(int index) {
        // Any index other than 1, including negative or out-of-range values, falls back to the
        // effect sections.
        return index == 1 ? geqSections : fxSections;
    }

    @Override
    public final List<Choice<String>> getSectionNames() {
        final List<Choice<String>> result = new ArrayList<>();
        // The values 0 and 1 match the indices that getSection distinguishes.
        result.add(Choice.of("FX", 0));
        result.add(Choice.of("EQ", 1));
        return result;
    }
}
