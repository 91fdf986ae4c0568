package blob.presets;

import blob.checks.ConfigCheck;
import blob.json.JsonNode;
import blob.meta.ValidationException;
import blob.model.ModelInfo;
import blob.pipeline.PipelineHost;
import lombok.SneakyThrows;

/**
 * Shared logic for presets
 */
public abstract class BasePreset extends SettingsBinder implements PresetSource {
    /**
     * When set, a running restore stops before the next item
     */
    protected volatile boolean cancelled;
    public BasePreset(PipelineHost<?> host, EventBridge bridge) {
        super(host, host.getSettings(), bridge);
    }

    /**
     * The config is stored before validation, so it stays set even when ValidationException is
     * thrown.
     */
    @Override
    @SneakyThrows
    public final void setConfig(JsonNode config) {
        super.setConfig(config);
        // any errors to report during load, will be thrown here
        ConfigCheck handler = createHandler();
        handler.read(config);
        // Only the flag is checked; the exception carries no details of what failed.
        if (handler.failed) {
            throw new ValidationException();
        }
    }

    /**
     * Overridable so subclasses can supply their own checks for both reading and writing.
     */
    protected ConfigCheck createHandler() {
        return new ConfigCheck();
    }

    @Override
    public final JsonNode toConfig() {
        // store some info for console use
        JsonNode consoleMeta = new JsonNode();
        ModelInfo modelInfo = host.getModelInfo();
        consoleMeta.putString("model", modelInfo.getModelName());
        consoleMeta.put("modelId", modelInfo.modelId);
        consoleMeta.put("id", modelInfo.identity.getId());

        JsonNode cfg = buildConfig();
        ConfigCheck handler = createHandler();
        // The check runs on the config before consoleMeta is added, so it never sees that node.
        handler.write(cfg);
        // PresetStore.buildInfo rejects files without this node, so every saved preset must go
        // through here.
        cfg.putObject("consoleMeta", consoleMeta);

        return cfg;
    }
}
