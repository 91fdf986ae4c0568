package blob.presets;

import blob.preset.StatusInfo;

/**
 * Interface to listen to preset events
 */
public interface PresetListener {
    /**
     * Callbacks for changes to the preset list and to the selected scope.
     */
    void onChanged();
    void onScopeChanged(int scope);
    void onAdded(StatusInfo entry);
    void onRemoved(StatusInfo entry);
}
