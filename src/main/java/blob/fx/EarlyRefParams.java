/*
 * Binds the eleven raw parameters of an early-reflection effect (indices 0–10, in order) to
 * controls. The type parameter becomes a choice list built from getTypeOptions. The class, getName
 * and the package-private getTypeOptions are not final, so a subclass can change the label and the
 * type list. Such a subclass can only override the type list from within this package. build and
 * getCategory stay fixed.
 */
package blob.fx;

import blob.choice.ChoiceOption;
import blob.choice.ChoiceParam;
import blob.effect.EffectCategory;
import blob.fxcore.EffectModule;
import blob.fxcore.FilterParams;
import blob.fxcore.LevelParams;
import blob.fxcore.ParamBlock;

public class EarlyRefParams extends ParamBlock<EffectModule> {
    public EarlyRefParams(final FxModule effect) {
        super(effect, 1);
    }

    @Override
    public final void build() {
        add("type", effect.params[0].bindChoices(new ChoiceParam("Type", getTypeOptions())));
        // Room size shows 0.1–20 over raw 0–199.
        add("roomSize", effect.params[1].ranged("Room Size", 0.1f,20f, 0, 199, false, "", 0, 0.5f));
        // Liveness maps 0–10 directly onto raw 0–10.
        add("liveness", effect.params[2].ranged("Liveness", 0.0f, 10f, 0, 10, false, "", 0, 0.5f));
        add("pDly", ParamFactory.delayTimeParam(effect.params[3], "Init Delay", 500f));
        add("diff", ParamFactory.mixParam(effect.params[4], "Diffusion"));
        add("dens", LevelParams.level(effect.params[5], "Density"));
        // ER count shows 1–19 over raw 0–18, so raw 0 displays as 1.
        add("erNum", effect.params[6].ranged("ER Num",1, 19, 0, 18, false, "", 0, 0.f));
        add("fbk", ParamFactory.feedbackParam(effect.params[7], "Feedback"));
        add("hiRatio", ParamFactory.ratioParam(effect.params[8], "High Ratio"));
        add("lc", FilterParams.lowCut(effect.params[9]));
        add("hi", ParamFactory.lpfParam(effect.params[10]));
    }

    /**
     * @return the selectable types
     */
    ChoiceOption[] getTypeOptions() {
        // A new array is built on each call. In each option, both numbers equal its position, 0–5.
        return new ChoiceOption[] {
                new ChoiceOption("S-Hall", 0, 0),
                new ChoiceOption("L-Hall", 1, 1),
                new ChoiceOption("Random", 2, 2),
                new ChoiceOption("Reverse", 3, 3),
                new ChoiceOption("Plate", 4, 4),
                new ChoiceOption("Spring", 5, 5)
        };
    }

    @Override
    public String getName() {
        return "Early Ref.";
    }

    @Override
    public final EffectCategory getCategory() {
        return EffectCategory.REVERB;
    }
}
