/*
 * Registers the cue mode setting, Additive as 0 and Exclusive as 1 with a default of 0, and keeps
 * the cue model's exclusive flag in step with every change.
 */
package blob.monitoring;

import blob.device.DeviceModel;
import blob.inject.Component;
import blob.options.Option;
import blob.options.OptionSet;
import blob.property.Property;

@Component(scope = "con")
public final class CueSettings {
    public final Property<Integer> cueMode;
    public CueSettings(DeviceModel model) {
        cueMode = model.propertyFactory.create("Setup/Cue/Mode", 0,
                () -> new OptionSet("Cue", new Option[] {
                        new Option("Additive", 0, 0), new Option("Exclusive", 1, 1)}));
        model.store().register(cueMode);
        // Mode 1 is exclusive cue
        cueMode.addListener((mode, source) -> model.cue.setExclusive(mode.intValue() == 1, true));
    }
}
