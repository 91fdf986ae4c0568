/*
 * Builds controls for a two-voice pitch effect. Each voice is a child node with the same
 * six-parameter layout, and both nodes sit under a container keyed "voices". Flat controls for
 * mode, BPM sync and two notes follow the container. Voice i reads raw params 6*i to 6*i+5, so the
 * voices cover 0–11 and the shared controls start at 12.
 */
package blob.fx;

import blob.datamodel.DataModelNode;
import blob.datamodel.ContainerNode;
import blob.effect.EffectCategory;
import blob.fxcore.EffectModule;
import blob.fxcore.EffectParam;
import blob.fxcore.LevelParams;
import blob.fxcore.ParamBlock;
import blob.param.Param;

public final class DualPitchParams extends ParamBlock<EffectModule> {
    public DualPitchParams(final FxModule effect) {
        super(effect, 1);
    }

    @Override
    public final void build() {
        // tree: one node for each voice
        final ContainerNode root = new ContainerNode();
        for (int i = 0; i < 2; i++) {
            // Voice 1 uses params 0–5 and voice 2 uses 6–11. For example, voice 2's pan is
            // params[9] (6 + 3).
            final int base = 6 * i;
            final DataModelNode node = new DataModelNode();
            final int voiceNum = i + 1;
            node.getConfig().name = "Voice " + voiceNum;
            // Both voices use the same child keys ending in "1". They are told apart only by their
            // parent node, named "Voice 1" or "Voice 2".
            node.bindChild("pitch1", pitchParam(effect.params[base], "Pitch"));
            node.bindChild("fine1", fineParam(effect.params[base + 1], "Fine"));
            node.bindChild("level1", LevelParams.level(effect.params[base + 2], "Level"));
            node.bindChild("pan1", panParam(effect.params[base + 3], "Pan"));
            node.bindChild("delay1", ParamFactory.delayTimeParam(effect.params[base + 4], "Delay", 1000));
            node.bindChild("feedback1", ParamFactory.feedbackParam(effect.params[base + 5], "Feedback"));
            root.addChild(node, false);
        }
        // The key is set after the voice nodes are attached but before addGroup registers the
        // container.
        root.getConfig().key = "voices";
        addGroup(root, false);
        // Mode shows 1–10 over raw 0–9, so raw 0 displays as 1.
        add("mode", effect.params[12].ranged("Mode", 1, 10, 0, 9, false, "", 0, 0));
        add("bpmSync", effect.params[13].toggle("BPM Sync", 1));
        add("note1", NoteParams.note(effect.params[14], "Note 1"));
        add("note2", NoteParams.note(effect.params[15], "Note 2"));
    }

    private static Param.Ranged panParam(EffectParam param, String name) {
        // Pan spans -63 to 63 over raw 0–126, so raw 63 is the centre value 0.
        return param.ranged(name, -63, 63, 0, 126, false, "", 0, 0.5f);
    }

    private static Param.Ranged pitchParam(EffectParam param, String name) {
        // Pitch spans ±24 over raw 0–48, so raw 24 means no shift. Fine tuning below uses ±50 over
        // 0–100 the same way.
        return param.ranged(name, -24, 24, 0, 48, false, "", 0, 1);
    }

    private static Param.Ranged fineParam(EffectParam param, String name) {
        return param.ranged(name, -50, 50, 0, 100, false, "", 0, 1);
    }

    @Override
    public final String getName() {
        return "DualPitch";
    }

    @Override
    public final EffectCategory getCategory() {
        return EffectCategory.PITCH;
    }

}
