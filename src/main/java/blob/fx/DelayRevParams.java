/*
 * Maps the raw parameter slots of a delay-into-reverb effect to named, formatted controls and
 * registers each under a short key via add. Delay controls use indices 0–7, reverb controls use
 * 8–12, and BPM sync plus the three note values use 13–16. Index 11 is not bound. The order of
 * registration does not follow slot order everywhere: index 7 comes before 5 and 6, and 9 comes
 * before 8.
 */
package blob.fx;

import blob.effect.EffectCategory;
import blob.format.SteppedFormat;
import blob.fxcore.DelayTimes;
import blob.fxcore.EffectModule;
import blob.fxcore.FilterParams;
import blob.fxcore.ParamBlock;
import blob.scale.StepScale;

public final class DelayRevParams extends ParamBlock<EffectModule> {
    public DelayRevParams(final FxModule effect) {
        super(effect, 2);
    }

    @Override
    public final void build() {
        // All three delay times share a ceiling of 1000, which is lower than the 1350 that Echo
        // uses.
        add("tl", DelayTimes.create(effect.params[0], "Delay L", 1000));
        add("tr", DelayTimes.create(effect.params[1], "Delay R", 1000));
        add("dlyFb", DelayTimes.create(effect.params[2], "Delay FB", 1000));
        add("fbG", ParamFactory.feedbackParam(effect.params[3], "FB Gain"));
        add("dlyHi", ParamFactory.ratioParam(effect.params[4], "Dly Hi"));
        add("dlyBal", ParamFactory.percentParam(effect.params[7], "Dly Bal"));
        add("lc", FilterParams.lowCut(effect.params[5]));
        add("hi", FilterParams.highCut(effect.params[6]));
        // Reverb time uses a stepped scale. Steps are 0.1 s from 0.3 to 5 s, 0.5 s from 5 to 10 s,
        // 1 s from 10 to 20 s, and 5 s from 20 to 100 s. The ranges are listed in ascending order,
        // and each starts where the previous one ends.
        final StepScale.Range[] timeSteps = new StepScale.Range[] {
                new StepScale.Range(0.3f, 5.0f, 0.1f),
                new StepScale.Range(5, 10, 0.5f),
                new StepScale.Range(10, 20, 1),
                new StepScale.Range(20, 100, 5)
        };
        add("t", effect.params[9].bind(new SteppedFormat(timeSteps, " s", 1, "Rev Time", 83)));
        // Initial delay is shown as 0 to 500 ms across raw values 0 to 5000.
        add("iniDly", effect.params[8].ranged("Init. Dly", 0, 500, 0, 5000, false, " ms", 0, 0));
        add("revHi", ParamFactory.ratioParam(effect.params[10], "Rev Hi"));
        add("dens", ParamFactory.percentParam(effect.params[12], "Density"));
        add("bpmSync", effect.params[13].toggle("BPM Sync", 1));
        // The note controls at 14–16 follow the same L, R, FB order as the delay times at 0–2.
        add("noteL", NoteParams.note(effect.params[14], "Note L"));
        add("noteR", NoteParams.note(effect.params[15], "Note R"));
        add("noteFb", NoteParams.note(effect.params[16], "Note FB"));

    }

    @Override
    public final String getName() {
        return "Delay->Rev";
    }

    @Override
    public final EffectCategory getCategory() {
        return EffectCategory.REVERB;
    }
}
