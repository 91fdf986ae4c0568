/*
 * Renderer for the engine that supplies only one scale. createCurve maps values from -120 to 10
 * onto slider positions. Every other scale getter, the font and the ratio list return null.
 */
package blob.renderer;

import blob.curve.RangeScale;
import blob.engine.Engine;
import blob.scales.Scale;
import blob.scales.ScaleBase;
import blob.ui.OptionList;
import blob.ui.Renderer;

public final class EngineRenderer extends Renderer {
    public EngineRenderer(final Engine engine) {
        super(engine);
    }

    @Override
    public final Scale getWidth() {
        return null;
    }

    @Override
    public final Scale getHeight() {
        return null;
    }

    @Override
    public final Scale getMargin() {
        return null;
    }

    @Override
    public final Scale getPadding() {
        return null;
    }

    @Override
    public final Scale getColor() {
        return null;
    }

    @Override
    public final ScaleBase getFont() {
        return null;
    }

    @Override
    public final Scale getGainScale() {
        return null;
    }

    @Override
    public final Scale getTrimScale() {
        return null;
    }

    @Override
    public final Scale getPanScale() {
        return null;
    }

    @Override
    public final Scale getFrequencyScale() {
        return null;
    }

    @Override
    public final Scale getQualityScale() {
        return null;
    }

    @Override
    public final OptionList getRatioList() {
        return null;
    }

    @Override
    public final Scale getThresholdScale() {
        return null;
    }

    @Override
    public final Scale getAttackScale() {
        return null;
    }

    @Override
    public final Scale getReleaseScale() {
        return null;
    }

    @Override
    public final Scale getHoldScale() {
        return null;
    }

    @Override
    public final Scale getRangeScale() {
        return null;
    }

    @Override
    public final Scale getKneeScale() {
        return null;
    }

    @Override
    public final Scale getDelayScale() {
        return null;
    }

    @Override
    public final Scale createCurve() {
        // Range -120..10, mapped to slider steps of a tenth.
        return new RangeScale(-120.0F, 10.0F) {
            @Override
            public final float toSliderValue(final float v) {
                // The value is clamped to the range first, then shifted so -120 becomes 0 and
                // multiplied by 10. So -120 maps to 0, 0 to 1200 and 10 to 1300. For example, -6.5
                // gives 113.5 * 10 = 1135.
                return (clamp(v) + 120.0F) * 10.0F;
            }

            @Override
            public final float fromSliderValue(final float value) {
                // Undoes toSliderValue before snapping. A slider value of 1135 gives -120 + 113.5
                // = -6.5, which snap then adjusts as RangeScale defines.
                return snap(-120.0F + value / 10.0F);
            }
        };
    }

    @Override
    public final Scale getSendScale() {
        return null;
    }

    @Override
    public final Scale getMakeupScale() {
        return null;
    }

    @Override
    public final Scale getLowCutScale() {
        return null;
    }

    @Override
    public final Scale getHighCutScale() {
        return null;
    }

    @Override
    public final Scale getStereoWidthScale() {
        return null;
    }
}
