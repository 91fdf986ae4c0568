package blob.presets;

import blob.errors.ConfigException;
import blob.util.Strings;

import java.util.List;

/**
 * Failed to restore preset
 */
public final class PresetException extends ConfigException {
    public final List<String> errors;
    public final List<String> warnings;

    public PresetException(List<String> errors, List<String> warnings) {
        // The lists are stored by reference; restore passes copies of its own lists, which it
        // clears on the next run.
        this.errors = errors;
        this.warnings = warnings;
    }

    @Override
    public final String getMessage() {
        StringBuilder b = new StringBuilder();
        // Produces an "Errors:" section and then a "Warnings:" section, each present only when
        // non-empty.
        if (!errors.isEmpty()) {
            b.append("Errors:\n").append(Strings.join("\n", errors));
            if (!warnings.isEmpty()) {
                b.append("\n");
            }
        }
        if (!warnings.isEmpty()) {
            b.append("Warnings:\n").append(Strings.join("\n", warnings));
        }
        return b.toString();
    }
}
