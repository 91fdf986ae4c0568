package blob.oscillator;

import blob.display.DisplayInfo;
import blob.lookup.StripSource;
import blob.options.IndexedLabel;
import blob.property.Property;

/**
 * A mixer's signal generator: its mode, level and on switch, the channels it feeds and the
 * settings its modes add.
 */
public interface OscillatorModel {
    /**
     * The mode as a raw integer.
     */
    Property<Integer> getMode();

    Property<Float> getLevel();

    Property<Boolean> getEnabled();

    /**
     * One switch per channel. getSourceLabels gives its indexes into this array.
     */
    Property<Boolean>[] getChannelEnables();

    /** The label of each channel the oscillator can feed, by its index in getChannelEnables. */
    IndexedLabel<String>[] getSourceLabels(StripSource<?> getter);

    DisplayInfo getDisplayInfo();

    /**
     * Each setting's toggle may be null, so check it before use.
     */
    Setting[] getExtraSettings();

    /** A value a mode adds, with its on/off switch (null when it has none). */
    interface Setting {
        Property<Float> value();

        Property<Boolean> toggle();
    }
}
