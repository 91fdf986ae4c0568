package blob.extensions;

import blob.config.SettingsExtension;

/**
 * A model's settings with nothing added.
 */
public final class StandardExtension extends SettingsExtension {
}
