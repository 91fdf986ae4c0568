package blob.recall;

import blob.errors.ConfigException;
import blob.json.JsonNode;
import blob.preset.StatusInfo;
import blob.presets.PresetListener;
import blob.property.Property;
import blob.task.TaskQueue;

/**
 * Recalls preset data into a target on the task queue, one recall after another; active tells
 * whether one runs, lastError what the last failed one reported.
 */
public final class PresetRecall {
    public final Property<Boolean> active = new Property<>(false);
    public final Property<StatusInfo> lastError = new Property<>(null);
    private final TaskQueue queue;

    public PresetRecall(TaskQueue queue) {
        this.queue = queue;
    }

    public RecallContext newContext() {
        return new RecallContext();
    }

    public void recall(RecallContext context, Target target, Object source, JsonNode data, PresetListener listener) {
        // Runs later on the queue, not on the caller's thread, so recalls run one after another.
        queue.post(() -> {
            // active goes true before restoring, and finally always sets it back, even if restore
            // throws an unchecked exception.
            active.set(true, source);
            try {
                target.restore(data);
                // A successful recall clears the error of an earlier one.
                lastError.set(null, source);
            } catch (ConfigException e) {
                // Only ConfigException is turned into a reported error. Any other exception leaves
                // the task once finally has run.
                StatusInfo error = new StatusInfo("Recall failed", e.getMessage());
                lastError.set(error, source);
                listener.onAdded(error);
            } finally {
                active.set(false, source);
                // The listener is always told of the change, whether the recall succeeded or
                // failed.
                listener.onChanged();
            }
        });
    }

    /**
     * What preset data is recalled into.
     */
    public interface Target {
        void restore(JsonNode data);
    }
}
