/*
 * Checks ParamPaths against a BusLayout built from per-bus counts. Every bus prefix must resolve
 * back to its strip index, and empty or unknown prefixes give -1. The key builders must produce
 * the dotted keys for a main strip and an input strip.
 */
package blob.dmix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import blob.bus.Bus;
import blob.layout.BusLayout;
import blob.stripmodel.StripModel;

import org.junit.jupiter.api.Test;

class ParamPathsTest {
    // 2 inputs, 1 FX, 3 auxes, the main bus and 2 VCAs
    private final BusLayout layout = new BusLayout(new int[] {2, 1, 0, 3, 0, 0, 1, 2});

    @Test
    void prefixesResolveToTheirStrip() {
        for (Bus bus : layout.buses)
            for (int i = 0; i < bus.count; i++)
                assertEquals(bus.offset + i, ParamPaths.resolveIndex(ParamPaths.busPrefix(bus, i), layout));
        // Strip 5 is the aux offset of 3 (after 2 inputs and 1 FX) plus index 2.
        assertEquals(5, ParamPaths.resolveIndex("a.2", layout));
        assertEquals(-1, ParamPaths.resolveIndex("", layout));
        assertEquals(-1, ParamPaths.resolveIndex("q.1", layout));
    }

    @Test
    void stripKeys() {
        ParamPaths main = new ParamPaths(new StripModel(layout.main, 0));
        // The main bus key carries no index, unlike i.1 or a.2.
        assertEquals("m.mute", main.mutePath());
        ParamPaths input = new ParamPaths(new StripModel(layout.inputs, 1));
        assertEquals("i.1.eq.b1.freq", input.eqFreqPath(0, 3));
        assertEquals("i.1.aux.2.value", input.sendLevelPath(layout.aux, 2, 1));
        assertEquals("i.1.fx.0.mute", input.sendMutePath(layout.fx, 0, 0));
    }
}
