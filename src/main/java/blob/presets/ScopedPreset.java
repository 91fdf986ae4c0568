/*
 * Applies a preset's config only to the modules whose flags match a scope mask. restore and apply
 * both select modules with itemsForScope and hand the shared config to each module's handler
 * (looked up by this preset) before the handler restores or applies. restore gathers problems from
 * every module into the inherited errors and warnings and throws them together at the end.
 */
package blob.presets;

import blob.adapter.Adapter;
import blob.json.JsonException;
import blob.json.JsonNode;
import blob.meta.ValidationException;
import blob.modules.ModuleEntry;
import blob.modules.ModuleHandler;
import blob.pipeline.PipelineHost;
import blob.util.BitUtil;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.List;

/**
 * Preset limited to the modules selected by its scope
 */
public abstract class ScopedPreset extends BasePreset {

    /**
     * Written into the config by buildConfig and into infos by createInfo; only apply changes it,
     * because restore uses its scope parameter without storing it.
     */
    protected int scope = 0;

    public ScopedPreset(PipelineHost<?> host, EventBridge bridge) {
        super(host, bridge);
    }

    @Override
    public final JsonNode buildConfig() {
        // Writes into the shared config object and returns that same object, not a copy.
        config.put("scope", scope);
        return config;
    }

    @Override
    public final PresetInfo createInfo(String fileName) {
        PresetInfo info = super.createInfo(fileName);
        info.scope = scope;
        return info;
    }

    @SneakyThrows
    public final void restore(Adapter adapter, int scope) {
        // State is reset first, because errors and warnings accumulate across modules during one
        // run.
        cancelled = false;
        errors.clear();
        warnings.clear();

        // Prepare
        settings.prepare();

        try {
            // Cascade load
            for (ModuleEntry item : itemsForScope(scope)) {
                if (cancelled) {
                    // A cancelled run returns without throwing, even if errors were already
                    // collected; the finally block still detaches the bridge.
                    return;
                }
                ModuleHandler handler = item.handlers.get(this);
                try {
                    handler.load(config);
                } catch (ValidationException warning) {
                } // validation problems are ignored here

                try {
                    handler.restore(adapter);
                } catch (PresetException e) {
                    errors.addAll(e.errors);
                    warnings.addAll(e.warnings);
                } catch (JsonException e) {
                    errors.add(item.name + " restore failed: " + e.getMessage());
                }
            }
        } finally {
            bridge.detach();
        }

        if (!(errors.isEmpty() && warnings.isEmpty())) {
            // Copies are passed because the next restore clears these lists.
            throw new PresetException(new ArrayList<>(errors), new ArrayList<>(warnings));
        }
    }

    /**
     * Unlike restore, there is no cancel check and no error collection: an exception from
     * handler.apply stops the loop.
     */
    public void apply(Adapter adapter, int scope) {
        this.scope = scope;
        for (ModuleEntry item : itemsForScope(scope)) {
            ModuleHandler handler = item.handlers.get(this);
            try {
                handler.load(config);
            } catch (ValidationException warning) {
            }
            handler.apply(adapter);
        }
    }

    private List<ModuleEntry> itemsForScope(int scope) {
        List<ModuleEntry> allItems = getItems();
        List<ModuleEntry> items = new ArrayList<>();
        for (ModuleEntry item : allItems) {
            if (BitUtil.matches(scope, item.flags)) {
                items.add(item);
            }
        }
        return items;
    }

    protected abstract List<ModuleEntry> getItems();
}
