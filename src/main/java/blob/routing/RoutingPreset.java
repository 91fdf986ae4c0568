/*
 * Stores which source feeds one mixer output as a preset, and patches it back. capture reads the
 * group and channel values of the output's patch point into config, which buildConfig hands to the
 * base preset. Reader.load writes the saved group and channel back into the host's settings for
 * its output. Both sides find the output by its index in the list that outputs builds, so the same
 * index must name the same output at capture and at load.
 */
package blob.routing;

import blob.document.Document;
import blob.json.JsonNode;
import blob.patch.PatchPoint;
import blob.patch.PortGroup;
import blob.pipeline.PipelineHost;
import blob.presets.BasePreset;
import blob.presets.EventBridge;
import blob.presets.PresetLoader;
import blob.presets.PresetReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The source patched to one output as a preset: its group and channel.
 */
public final class RoutingPreset extends BasePreset {
    public RoutingPreset(Document<?> document) {
        // The document must be a PipelineHost, or this cast throws ClassCastException.
        super((PipelineHost<?>) document, new EventBridge());
    }

    /** The mixer's outputs in the order of its patch (XLR, then USB, ...); none for a mixer without one. */
    public static List<PatchPoint> outputs(Document<?> document) {
        List<PatchPoint> outputs = new ArrayList<>();
        // Any other document gives an empty list, so capture or load with any index then throws
        // IndexOutOfBoundsException.
        if (document instanceof blob.dmmixer.Mixer)
            for (PortGroup<PatchPoint> group : ((blob.dmmixer.Mixer) document).routing.getChannelGroups())
                outputs.addAll(group.ports);
        return outputs;
    }

    public void capture(int output) {
        PatchPoint point = outputs(host).get(output);
        config = new JsonNode().put("group", point.groupValue().get()).put("channel", point.channelValue().get());
    }

    @Override
    protected JsonNode buildConfig() {
        return config;
    }

    @Override
    public String getPresetName() {
        return "outRouting";
    }

    /** Patches the preset's source to the output. */
    public static final class Reader implements PresetReader {
        private final Document<?> document;
        private final int output;

        public Reader(Document<?> document, int output) {
            this.document = document;
            this.output = output;
        }

        @Override
        public void load(JsonNode data, PresetLoader.Callback warn) {
            PatchPoint point = outputs(document).get(output);
            PipelineHost<?> host = (PipelineHost<?>) document;
            // A preset missing group or channel sets that value to 0.
            host.getSettings().set(point.groupValue(), data.getInt("group", 0));
            host.getSettings().set(point.channelValue(), data.getInt("channel", 0));
        }
    }
}
