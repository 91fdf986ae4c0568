package blob.plugin;

/**
 * What runs a plugin's profiles.
 */
public interface PluginHost {
}
