package blob.effects.chain;

import static org.junit.jupiter.api.Assertions.*;

import blob.claddress.ClAddressMap;
import blob.cldevice.ClDevice;
import blob.effect.EffectView;
import blob.effects.cl.ClEffectType;
import blob.property.Property;
import org.junit.jupiter.api.Test;

class GeqChainTest {

    private final ClDevice device = (ClDevice) new ClEffectType().createMixer(null, 0);
    private final GeqChain rack = device.rack;

    @Test
    void rackOfEightEffectsAndGeqSlotsWithParamsAndBands() {
        // one GEQ slot per slot of the console type
        assertEquals(13, rack.sections.length);
        assertEquals(8, rack.getSection(0).size());
        assertEquals(5, rack.getSection(1).size());

        // the FX slot's type picks its view; the view's controls convert the raw params
        device.parameters.get(ClAddressMap.fxType(3), 0).set(11, null);
        EffectView<?> echo = rack.getSection(0).get(3);
        assertEquals("Echo", echo.getName());
        Property<Float> feedback = echo.root.getPropertyByName("content.fbkL");
        // Display and raw differ by 99: raw 0 reads -99, and setting 0 writes raw 99.
        assertEquals(-99f, feedback.get());
        feedback.set(0f, null);
        assertEquals(99, device.parameters.get(ClAddressMap.fxParam(3, 4), 0).get());

        // a GEQ slot shows its two channels of 31 bands once its type is 31 GEQ
        device.parameters.get(ClAddressMap.slotType(1), 0).set(2, null);
        EffectView<?> flex = rack.getSection(1).get(1);
        assertEquals("Flex 15 GEQ", flex.getName());
        // Bands are named from 1 but addressed from 0, so band 31 of channel 1 is geqBand(1, 1,
        // 30).
        Property<Float> band = flex.root.getPropertyByName("content.1.31");
        band.set(-6f, null);
        assertEquals(-6f, device.parameters.get(ClAddressMap.geqBand(1, 1, 30), 0f).get());
        flex.root.<Boolean>getPropertyByName("content.0.enable").set(false, null);
        // The default true is what get gives for a key never set; a stored false must win over it.
        assertFalse(device.parameters.get(ClAddressMap.geqEnabled(1, 0), true).get());
    }
}
