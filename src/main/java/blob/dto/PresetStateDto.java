/*
 * Whether a preset is active, set when built.
 */
package blob.dto;

import blob.annotation.Exposed;

public class PresetStateDto {
    @Exposed
    public boolean active;

    public PresetStateDto(boolean active) {
        this.active = active;
    }
}
