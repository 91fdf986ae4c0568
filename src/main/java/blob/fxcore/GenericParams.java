package blob.fxcore;

import blob.effect.EffectCategory;

/**
 * Every parameter of the module with its raw value, for types that have no view of their own.
 */
public class GenericParams extends ParamBlock<EffectModule> {
    public GenericParams(EffectModule effect) {
        super(effect, 1);
    }

    @Override
    public final void build() {
        // a module without raw parameters (a GEQ slot) has no controls here
        if (effect.params == null)
            return;
        // Keys count from "p1", so a module of three parameters gives controls p1, p2 and p3, each
        // bound to its raw value.
        for (int i = 0; i < effect.params.length; i++)
            add("p" + (i + 1), effect.params[i].raw);
    }

    @Override
    public String getName() {
        return "Generic";
    }

    @Override
    public EffectCategory getCategory() {
        return EffectCategory.REVERB;
    }
}
