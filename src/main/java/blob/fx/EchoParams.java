/*
 * Binds the sixteen raw parameters of a stereo echo, indices 0–15 in order, to controls. These are
 * four delay times capped at 1350, four feedback amounts (two direct and two cross-feed), a high
 * ratio, low-cut and LPF filters, BPM sync and one note per delay time.
 */
package blob.fx;

import blob.effect.EffectCategory;
import blob.fxcore.DelayTimes;
import blob.fxcore.EffectModule;
import blob.fxcore.FilterParams;
import blob.fxcore.ParamBlock;

public final class EchoParams extends ParamBlock<EffectModule> {
    public EchoParams(final FxModule effect) {
        super(effect, 1);
    }

    @Override
    public final void build() {
        // All four times share the 1350 ceiling, which is higher than the 1000 used by Delay->Rev.
        add("tl", DelayTimes.create(effect.params[0], "Delay L", 1350));
        add("tr", DelayTimes.create(effect.params[1], "Delay R" ,1350));
        add("timeFbL", DelayTimes.create(effect.params[2], "Delay FB L", 1350));
        add("timeFbR", DelayTimes.create(effect.params[3], "Delay FB R", 1350));
        add("fbkL", ParamFactory.feedbackParam(effect.params[4], "Feedback L"));
        add("fbkR", ParamFactory.feedbackParam(effect.params[5], "Feedback R"));
        // The L->R and R->L cross-feed amounts use the same ±99 % scale as the direct feedback
        // paths.
        add("fbkLr", ParamFactory.feedbackParam(effect.params[6], "Feedback L->R"));
        add("fbkRl", ParamFactory.feedbackParam(effect.params[7], "Feedback R->L"));
        add("hiRatio", ParamFactory.ratioParam(effect.params[8], "High Ratio"));
        add("lc", FilterParams.lowCut(effect.params[9]));
        add("hi", ParamFactory.lpfParam(effect.params[10]));
        add("bpmSync", effect.params[11].toggle("BPM Sync", 1));
        // Notes 12–15 follow the same order as the delay times 0–3.
        add("noteL", NoteParams.note(effect.params[12], "Note L"));
        add("noteR", NoteParams.note(effect.params[13], "Note R"));
        add("noteFbL", NoteParams.note(effect.params[14], "Note FB L"));
        add("noteFbR", NoteParams.note(effect.params[15], "Note FB R"));
    }


    @Override
    public final String getName() {
        return "Echo";
    }

    @Override
    public final EffectCategory getCategory() {
        return EffectCategory.DELAY;
    }

}
