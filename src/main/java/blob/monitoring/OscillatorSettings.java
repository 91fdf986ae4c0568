/*
 * Holds the oscillator's properties, all created by the nested Builder, which registers an enable
 * switch for every source channel, one per mono strip and two per stereo strip. getSourceLabels
 * numbers channels the same way, walking the same source groups in the same order, so a label's
 * index can select the matching enable. Frequency is exposed only through a single extra setting
 * that has no toggle.
 */
package blob.monitoring;

import blob.addressing.ChannelPaths;
import blob.builder.SettingsBuilder;
import blob.bus.BusGroup;
import blob.check.Constraint;
import blob.device.DeviceModel;
import blob.display.DisplayInfo;
import blob.lookup.StripSource;
import blob.mapping.EnumMappedProperty;
import blob.options.IndexedLabel;
import blob.oscillator.OscillatorModel;
import blob.property.Property;
import blob.strip.Strip;

import java.util.ArrayList;
import java.util.List;

public final class OscillatorSettings implements OscillatorModel {
    Property<Integer> mode;
    Property<Float> level;
    Property<Float> frequency;
    Property<Boolean> enabled;
    Property<Boolean>[] channelEnables;
    BusGroup[] sourceBuses;

    @Override
    public final Property<Integer> getMode() {
        return mode;
    }

    @Override
    public final Property<Float> getLevel() {
        return level;
    }

    @Override
    public final Property<Boolean> getEnabled() {
        return enabled;
    }

    @Override
    public final Property<Boolean>[] getChannelEnables() {
        return channelEnables;
    }

    @Override
    public final IndexedLabel<String>[] getSourceLabels(StripSource<?> getter) {
        List<IndexedLabel<String>> labels = new ArrayList<>();
        int channel = 0;
        for (BusGroup src : sourceBuses)
            for (Strip bus : getter.strips(src)) {
                // Hidden strips still take up their channel slot
                if (!bus.isVisible()) {
                    // A hidden strip of a stereo group skips both of its slots.
                    channel += src.stereo ? 2 : 1;
                } else if (src.stereo) {
                    labels.add(IndexedLabel.of(bus + " L", channel++));
                    labels.add(IndexedLabel.of(bus + " R", channel++));
                } else
                    labels.add(IndexedLabel.of(bus.toString(), channel++));
            }
        return labels.toArray(new IndexedLabel[0]);
    }

    @Override
    public final DisplayInfo getDisplayInfo() {
        return null;
    }

    @Override
    public final OscillatorModel.Setting[] getExtraSettings() {
        // The one extra setting is the sine frequency, with no on/off switch of its own.
        return new OscillatorModel.Setting[] {new OscillatorModel.Setting() {
            @Override
            public final Property<Float> value() {
                return frequency;
            }
            @Override
            public final Property<Boolean> toggle() {
                return null;
            }
        }};
    }

    public static class Builder<T extends DeviceModel> extends SettingsBuilder<OscillatorSettings, T> {
        private final ChannelPaths device;
        public Builder(T model, ChannelPaths device) {
            super(model);
            this.device = device;
        }
        public final OscillatorSettings build() {
            OscillatorSettings settings = new OscillatorSettings();
            settings.enabled = property("Volatile/Oscillator/On", false);
            settings.level = property("Setup/Oscillator/Level", ranges.lookup("sglvl"));
            // The raw mode property holds a string, default "PINK"; the wrapper exposes it as the
            // Integer mode, the array listing the accepted strings in order.
            Property mode = property("Setup/Oscillator/Mode", "PINK", new Constraint[0]);
            settings.mode = new EnumMappedProperty(mode, new String[] {"PINK", "SINE 1CH", "BURST"}, ranges.lookup("sgt"));
            settings.frequency = property("Setup/Oscillator/SineWave/Frequency", ranges.frequencyRange);
            settings.sourceBuses = sourceGroups();
            List<Property<Boolean>> ens = new ArrayList<>();
            for (BusGroup src : settings.sourceBuses)
                for (int i = 0; i < src.count; i++) {
                    // Path channel 0 is the mono or left side, 1 the right side of a stereo strip;
                    // list order must match the slot numbering in getSourceLabels.
                    ens.add(property(device.oscillatorPath(src, i, 0), false));
                    if (src.stereo)
                        ens.add(property(device.oscillatorPath(src, i, 1), false));
                }
            settings.channelEnables = ens.toArray(new Property[0]);
            return settings;
        }
        /**
         * Overriding this changes both the enable list and the labels, since build stores the
         * result as sourceBuses.
         */
        protected BusGroup[] sourceGroups() {
            return new BusGroup[]{model.layout.channels, model.layout.auxInputs, model.layout.fxReturns};
        }
    }
}
