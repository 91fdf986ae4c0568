/*
 * Builds a CL-effect mixer with two mixes, two stereo mixes and one main, then checks the
 * output-port registry built over it. The first output category must hold sixteen XLR patch
 * points, each backed by one mixer property. A patch point's group and channel views read and
 * write that property's packed value. The source options for port 0 are then checked for their
 * category count, one stereo-mix entry's label, and the option values at fixed positions.
 */
package blob.ports;

import static org.junit.jupiter.api.Assertions.*;

import blob.cldevice.ClDevice;
import blob.config.MixerConfig;
import blob.mixer.MuteMasterPaths;
import blob.patch.Category;
import blob.patch.CategoryList;
import blob.patch.Option;
import blob.patch.PatchPoint;
import blob.patch.Port;
import blob.property.Property;
import org.junit.jupiter.api.Test;

class PortRegistryTest {

    @Test
    void outputPatchOfSixteenXlrPortsAndItsSources() {
        ClDevice mixer = (ClDevice) new blob.effects.cl.ClEffectType().createMixer(null, 0);
        mixer.settings = new MixerConfig();
        mixer.settings.mixes.count = 2;
        mixer.settings.stereoMixes.count = 2;
        mixer.settings.stereoMixes.stereo = true;
        mixer.settings.mains.count = 1;
        PortRegistry registry = new PortRegistry(mixer, new MuteMasterPaths());

        Category<Port> xlr = registry.outputPorts().get(0);
        assertEquals(16, xlr.entries.size());
        assertEquals(16, mixer.propertyGroup().properties.size());
        PatchPoint xlr3 = (PatchPoint) xlr.entries.get(2);
        assertEquals("XLR 3", xlr3.label);
        // the patch value packs the mono value low and the stereo value high
        Property<Integer> source = mixer.parameters.get("Processing/BuiltIn/OutputPort,2/Patch/Source", 0);
        // 0x20005 splits into group 5 from the low part and channel 2 from the high part, as the
        // next two asserts show.
        source.set(0x20005, null);
        assertEquals(5, xlr3.groupValue().get());
        assertEquals(2, xlr3.channelValue().get());
        // Setting the group view replaces only the low part, so 0x283A with channel 2 kept gives
        // 0x2283A.
        xlr3.groupValue().set(0x283A, null);
        assertEquals(0x2283A, source.get());

        CategoryList<Option> sources = registry.sourceOptions(0);
        assertEquals(7, sources.size());
        Category<Option> stMix = sources.get(2);
        assertEquals(4, stMix.entries.size());
        assertEquals(0x283A, stMix.entries.get(3).value);
        assertEquals("StMix 2R", stMix.entries.get(3).label);
        assertEquals(0x2412, sources.get(1).entries.get(1).value);
        assertEquals(0x340A, sources.get(3).entries.get(0).value);
        assertEquals(0x2C18, sources.get(6).entries.get(1).value);
    }
}
