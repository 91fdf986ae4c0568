package blob.mixer;

import blob.core.AbstractEngine;
import blob.plugin.PluginHost;
import blob.version.Version;

/**
 * A profile of a plugin: makes the engine of its mixers.
 */
public abstract class Profile {

    protected Profile(PluginHost host, int flowId) {
    }

    public abstract AbstractEngine<?> createEngine();

    public abstract Version[] getVersions();
}
