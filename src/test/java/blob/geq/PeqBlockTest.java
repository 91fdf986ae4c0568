/*
 * Checks that a GEQ slot switched to PEQ shows two PEQ channels whose bands and enable switches
 * are the device's own parameter properties, and that apply sends the values to their listeners
 * again.
 */
package blob.geq;

import static org.junit.jupiter.api.Assertions.*;

import blob.claddress.ClAddressMap;
import blob.cldevice.ClDevice;
import blob.effects.cl.ClEffectType;
import blob.datamodel.Node;
import blob.effect.EffectView;
import blob.effects.chain.GeqChain;
import blob.property.Property;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class PeqBlockTest {

    @Test
    void geqSlotPeqsTakeTheirChannelsAndBandsInOrder() {
        ClDevice device = (ClDevice) new ClEffectType().createMixer(null, 0);
        GeqChain rack = device.rack;
        device.parameters.get(ClAddressMap.slotType(1), 0).set(4, null);
        EffectView<?> peq = rack.getSection(1).get(1);
        assertEquals("PEQ", peq.getName());

        Node b = peq.root.getChildNamed("content.1");
        assertEquals("B", b.getConfig().getLabel());
        List<String> bands = new ArrayList<>();
        for (Node band : b.getChildren())
            bands.add(band.getName());
        assertEquals(List.of("enable", "B1", "B2", "B3", "B4", "B5", "B6", "B7", "B8", "LF", "HF", "N1", "N2", "N3"), bands);

        // GEQ slot 1 owns PEQ channels 2 and 3
        Property<Float> gain = device.parameters.get(ClAddressMap.bandGain(3, 7), 0f);
        // Band index 7 counts from 0, so it is the eighth band, B8, of channel 3.
        assertSame(gain, peq.root.getPropertyByName("content.1.B8.gain"));
        assertSame(device.parameters.get(ClAddressMap.peqEnabled(2), true),
                ((GeqControl) peq.root.getChildNamed("content.0")).enabledProperty());

        // apply hands the PEQ's values to their listeners again
        List<Object> seen = new ArrayList<>();
        gain.addListener((v, source) -> seen.add(source));
        peq.apply(1, "preset");
        // The list holds one entry, so adding the listener fired nothing; only apply did, with the
        // source it was given.
        assertEquals(List.of("preset"), seen);
    }
}
