package blob.config;

/**
 * Settings a mixer model adds to its channel settings.
 */
public class SettingsExtension {
}
