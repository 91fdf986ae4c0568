/*
 * Checks the effect views of a CL device's rack against the device's raw parameters. Each test
 * sets the type of FX slot 0, takes the view shown for that slot, and compares the view's
 * properties with the integer parameters they convert, in both directions. A last test lists the
 * effect types offered for an FX slot and for a GEQ slot.
 */
package blob.fx;

import static org.junit.jupiter.api.Assertions.*;

import blob.claddress.ClAddressMap;
import blob.cldevice.ClDevice;
import blob.effects.cl.ClEffectType;
import blob.effect.EffectEntry;
import blob.effect.EffectView;
import blob.effects.chain.GeqChain;
import blob.property.Property;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class FxViewsTest {

    private final ClDevice device = (ClDevice) new ClEffectType().createMixer(null, 0);
    private final GeqChain rack = device.rack;

    /**
     * Setting the slot's type parameter is what makes the rack show the view for that type.
     */
    private EffectView<?> showType(int type) {
        device.parameters.get(ClAddressMap.fxType(0), 0).set(type, null);
        return rack.getSection(0).get(0);
    }

    private Property<Integer> raw(int param) {
        return device.parameters.get(ClAddressMap.fxParam(0, param), 0);
    }

    @Test
    void delayRevKeepsBothHighRatiosAndStepsItsReverbTime() {
        EffectView<?> view = showType(38);
        assertEquals("Dly Hi", view.root.getPropertyByName("content.dlyHi").getDescriptor().getLabel());
        assertEquals("Rev Hi", view.root.getPropertyByName("content.revHi").getDescriptor().getLabel());

        Property<Float> time = view.root.getPropertyByName("content.t");
        raw(9).set(47, null);
        // Raw steps 47 and 48 read as 5.0 and 5.5, half a unit per step there, while 83 reads as
        // 100.
        assertEquals(5.0f, time.get(), 1e-4);
        raw(9).set(48, null);
        assertEquals(5.5f, time.get(), 1e-4);
        raw(9).set(83, null);
        assertEquals(100f, time.get(), 1e-4);
        time.set(7.2f, null);
        // Writing the time back stores a raw step: 7.2 is stored as 51.
        assertEquals(51, raw(9).get());
    }

    @Test
    void dualPitchVoicesAndEarlyRefTypeChoice() {
        EffectView<?> pitch = showType(12);
        Property<Float> voice2 = pitch.root.getPropertyByName("content.voices.1.pitch1");
        raw(6).set(48, null);
        assertEquals(24f, voice2.get(), 1e-4);
        assertNotNull(pitch.root.getPropertyByName("content.voices.0.pitch1"));
        assertEquals("Voice 2", pitch.root.getChildNamed("content.voices.1").getConfig().getLabel());

        EffectView<?> early = showType(4);
        Property<Integer> type = early.root.getPropertyByName("content.type");
        raw(0).set(3, null);
        assertEquals(3, type.get());
        // the LPF spans 50 to 16500 Hz on a log scale
        Property<Float> lpf = early.root.getPropertyByName("content.hi");
        raw(10).set(101, null);
        assertEquals(16500f, lpf.get(), 0.5);
    }

    @Test
    void entriesOfFxAndGeqSlots() {
        int[] fx = Arrays.stream(rack.sections[0].getEntries()).mapToInt(e -> e.id).toArray();
        // Entries keep this order, which is not sorted, since 1000 comes after 1004.
        assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 11, 19, 38, 58, 59, 60, 1001, 1002, 1004, 1000 }, fx);
        EffectEntry[] geq = rack.sections[8].getEntries();
        assertArrayEquals(new int[] { 0, 1, 2, 4 }, Arrays.stream(geq).mapToInt(e -> e.id).toArray());
        assertEquals("PEQ", geq[3].view.getName());
    }
}
