/*
 * Abstract source of the scales that widgets use to show and edit parameter values. A subclass
 * supplies one for each parameter kind, from geometry and colour to gain, dynamics and filter
 * settings.
 */
package blob.ui;

import blob.core.AbstractEngine;
import blob.scales.Scale;
import blob.scales.ScaleBase;

/**
 * The scales an engine shows its parameters with; null where it has none.
 */
public abstract class Renderer {

    protected Renderer(AbstractEngine<?> engine) {
    }

    public abstract Scale getWidth();

    public abstract Scale getHeight();

    public abstract Scale getMargin();

    public abstract Scale getPadding();

    public abstract Scale getColor();

    /**
     * The font comes as a ScaleBase, not a full Scale.
     */
    public abstract ScaleBase getFont();

    public abstract Scale getGainScale();

    public abstract Scale getTrimScale();

    public abstract Scale getPanScale();

    public abstract Scale getFrequencyScale();

    public abstract Scale getQualityScale();

    /**
     * Ratio is the one parameter offered as a list of options rather than a Scale.
     */
    public abstract OptionList getRatioList();

    public abstract Scale getThresholdScale();

    public abstract Scale getAttackScale();

    public abstract Scale getReleaseScale();

    public abstract Scale getHoldScale();

    public abstract Scale getRangeScale();

    public abstract Scale getKneeScale();

    public abstract Scale getDelayScale();

    /**
     * The fader scale.
     */
    public abstract Scale createCurve();

    public abstract Scale getSendScale();

    public abstract Scale getMakeupScale();

    public abstract Scale getLowCutScale();

    public abstract Scale getHighCutScale();

    public abstract Scale getStereoWidthScale();
}
